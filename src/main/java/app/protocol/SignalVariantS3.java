/*
 * Final class implementing SignalVariantT3; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantS3 extends com.google.protobuf.Y_2 implements SignalVariantT3 {
    public SignalVariantS3(com.google.protobuf.e0_2 parentMetadata) {
        super(parentMetadata);
    }
}
