/*
 * Final class whose only constructor passes parentMetadata unchanged to its superclass.
 */
package app.protocol;

public final class ProtoMessageN3 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ProtoMessageN3(livekit.LivekitPhoneNumber.ListPhoneNumbersRequest parentMetadata) {
        super(parentMetadata);
    }
}
