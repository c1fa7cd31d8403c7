/*
 * Final class implementing SignalVariantQA; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantPA extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantQA {
    public SignalVariantPA(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
