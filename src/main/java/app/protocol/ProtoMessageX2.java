/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageX2 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageX2(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
