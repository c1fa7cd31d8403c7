/*
 * Final class implementing SignalVariantQ1; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantN1 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantQ1 {
    public SignalVariantN1(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
