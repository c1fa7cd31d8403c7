/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageX4 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageX4(com.google.protobuf.GeneratedMessageLite parentMetadata) {
        super(parentMetadata);
    }
}
