/*
 * Final class implementing SignalVariantP7; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantN7 extends com.google.protobuf.Y_2 implements SignalVariantP7 {
    public SignalVariantN7(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
