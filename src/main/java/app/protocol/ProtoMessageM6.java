/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageM6 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageM6(livekit.LivekitCloudAgent.RollbackAgentResponse parentMetadata) {
        super(parentMetadata);
    }
}
