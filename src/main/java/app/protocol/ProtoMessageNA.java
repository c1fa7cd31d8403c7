/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageNA extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageNA(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
