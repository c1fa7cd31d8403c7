/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageN0 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageN0(livekit.LivekitPhoneNumber.GetPhoneNumberRequest parentMetadata) {
        super(parentMetadata);
    }
}
