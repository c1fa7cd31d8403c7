/*
 * Final class implementing SignalVariantQ1; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantN1 extends com.google.protobuf.Y_2 implements SignalVariantQ1 {
    public SignalVariantN1(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
