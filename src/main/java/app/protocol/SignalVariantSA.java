/*
 * Final class implementing SignalVariantTA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantSA extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantTA {
    public SignalVariantSA(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
