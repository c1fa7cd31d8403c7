package livekit;

import app.protocol.MessageType;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Z_2;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LivekitCloudAgent$RollbackAgentResponse extends GeneratedMessageLite<LivekitCloudAgent$RollbackAgentResponse, MessageType> implements MessageLiteOrBuilder {
    private static final LivekitCloudAgent$RollbackAgentResponse DEFAULT_INSTANCE;
    public static final int MESSAGE_FIELD_NUMBER = 2;
    private static volatile Parser<LivekitCloudAgent$RollbackAgentResponse> PARSER = null;
    public static final int SUCCESS_FIELD_NUMBER = 1;
    private String message_ = "";
    private boolean success_;

    private LivekitCloudAgent$RollbackAgentResponse() {
    }

    // Accessors called by the builder, which lives in another package.
    public static void access$28300(LivekitCloudAgent$RollbackAgentResponse response, boolean z) {
        response.setSuccess(z);
    }

    public static void access$28400(LivekitCloudAgent$RollbackAgentResponse response) {
        response.clearSuccess();
    }

    public static void access$28500(LivekitCloudAgent$RollbackAgentResponse response, String str) {
        response.setMessage(str);
    }

    public static void access$28600(LivekitCloudAgent$RollbackAgentResponse response) {
        response.clearMessage();
    }

    public static void access$28700(LivekitCloudAgent$RollbackAgentResponse response, ByteString byteString) {
        response.setMessageBytes(byteString);
    }

    private void clearMessage() {
        this.message_ = getDefaultInstance().getMessage();
    }

    private void clearSuccess() {
        this.success_ = false;
    }

    public static LivekitCloudAgent$RollbackAgentResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageType newBuilder() {
        return (MessageType) DEFAULT_INSTANCE.createBuilder();
    }

    public static MessageType newBuilder(LivekitCloudAgent$RollbackAgentResponse livekitCloudAgent$RollbackAgentResponse) {
        return (MessageType) DEFAULT_INSTANCE.createBuilder(livekitCloudAgent$RollbackAgentResponse);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseDelimitedFrom(InputStream inputStream) {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(ByteString byteString) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(CodedInputStream codedInputStream) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(ByteBuffer byteBuffer) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(byte[] bArr) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static LivekitCloudAgent$RollbackAgentResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Parser<LivekitCloudAgent$RollbackAgentResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setMessage(String str) {
        str.getClass();
        this.message_ = str;
    }

    private void setMessageBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.message_ = byteString.toStringUtf8();
    }

    private void setSuccess(boolean z) {
        this.success_ = z;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        // Dispatches on the ordinal of the requested operation.
        switch (methodToInvoke.ordinal()) {
            case 3:
                return new LivekitCloudAgent$RollbackAgentResponse();
            case 4:
                return new MessageType(DEFAULT_INSTANCE);
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0007\u0002Ȉ", new Object[]{"success_", "message_"});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<LivekitCloudAgent$RollbackAgentResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (LivekitCloudAgent$RollbackAgentResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new Z_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 0:
                return (byte) 1;
            case 1:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getMessage() {
        return this.message_;
    }

    public ByteString getMessageBytes() {
        return ByteString.copyFromUtf8(this.message_);
    }

    public boolean getSuccess() {
        return this.success_;
    }

    static {
        LivekitCloudAgent$RollbackAgentResponse livekitCloudAgent$RollbackAgentResponse = new LivekitCloudAgent$RollbackAgentResponse();
        DEFAULT_INSTANCE = livekitCloudAgent$RollbackAgentResponse;
        GeneratedMessageLite.registerDefaultInstance(LivekitCloudAgent$RollbackAgentResponse.class, livekitCloudAgent$RollbackAgentResponse);
    }
}
