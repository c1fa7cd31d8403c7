/*
 * Final class implementing SignalVariantZ5; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantY5 extends com.google.protobuf.Y_2 implements SignalVariantZ5 {
    public SignalVariantY5(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
