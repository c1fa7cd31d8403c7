/*
 * Final class implementing SignalVariantT3; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantS3 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantT3 {
    public SignalVariantS3(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
