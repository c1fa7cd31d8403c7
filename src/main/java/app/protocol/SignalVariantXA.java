/*
 * Final class implementing SignalVariantYA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantXA extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantYA {
    public SignalVariantXA(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
