/*
 * Final class implementing SignalVariantY3; its constructor just forwards parentMetadata to the
 * superclass.
 */
package app.protocol;

public final class SignalVariantX3 extends com.google.protobuf.GeneratedMessageLite.Builder implements SignalVariantY3 {
    public SignalVariantX3(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
