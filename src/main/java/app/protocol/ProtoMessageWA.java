/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageWA extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageWA(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
