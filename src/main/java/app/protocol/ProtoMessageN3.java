/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageN3 extends com.google.protobuf.GeneratedMessageLite.Builder<livekit.LivekitPhoneNumber.ListPhoneNumbersRequest, ProtoMessageN3> implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageN3(livekit.LivekitPhoneNumber.ListPhoneNumbersRequest parentMetadata) {
        super(parentMetadata);
    }
}
