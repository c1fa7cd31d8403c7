/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageN2 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageN2(livekit.LivekitPhoneNumber.GetPhoneNumberResponse parentMetadata) {
        super(parentMetadata);
    }
}
