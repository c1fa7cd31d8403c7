/*
 * Final class implementing SignalVariantW3; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantV3 extends com.google.protobuf.Y_2 implements SignalVariantW3 {
    public SignalVariantV3(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
