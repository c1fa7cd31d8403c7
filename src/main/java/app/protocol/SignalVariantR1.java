/*
 * Final class implementing SignalVariantS1; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantR1 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantS1 {
    public SignalVariantR1(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
