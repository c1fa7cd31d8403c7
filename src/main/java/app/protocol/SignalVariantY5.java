/*
 * Final class implementing SignalVariantZ5; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantY5 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantZ5 {
    public SignalVariantY5(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
