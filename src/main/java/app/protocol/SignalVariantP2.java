/*
 * Final class implementing SignalVariantQ2; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantP2 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantQ2 {
    public SignalVariantP2(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
