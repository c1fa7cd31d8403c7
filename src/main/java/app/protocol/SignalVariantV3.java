/*
 * Final class implementing SignalVariantW3; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantV3 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantW3 {
    public SignalVariantV3(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
