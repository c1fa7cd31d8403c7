/*
 * Final class implementing SignalVariantVA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantUA extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantVA {
    public SignalVariantUA(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
