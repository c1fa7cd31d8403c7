package livekit;

import app.protocol.ReleasePhoneNumbersResponseBuilder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Z_2;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LivekitPhoneNumber$ReleasePhoneNumbersResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final LivekitPhoneNumber$ReleasePhoneNumbersResponse DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    static {
        LivekitPhoneNumber$ReleasePhoneNumbersResponse livekitPhoneNumber$ReleasePhoneNumbersResponse = new LivekitPhoneNumber$ReleasePhoneNumbersResponse();
        DEFAULT_INSTANCE = livekitPhoneNumber$ReleasePhoneNumbersResponse;
        GeneratedMessageLite.registerDefaultInstance(LivekitPhoneNumber$ReleasePhoneNumbersResponse.class, livekitPhoneNumber$ReleasePhoneNumbersResponse);
    }

    private LivekitPhoneNumber$ReleasePhoneNumbersResponse() {
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ReleasePhoneNumbersResponseBuilder newBuilder() {
        return (ReleasePhoneNumbersResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ReleasePhoneNumbersResponseBuilder newBuilder(LivekitPhoneNumber$ReleasePhoneNumbersResponse livekitPhoneNumber$ReleasePhoneNumbersResponse) {
        return (ReleasePhoneNumbersResponseBuilder) DEFAULT_INSTANCE.createBuilder(livekitPhoneNumber$ReleasePhoneNumbersResponse);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseDelimitedFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(CodedInputStream codedInputStream) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(ByteString byteString) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(ByteBuffer byteBuffer) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(byte[] bArr) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static LivekitPhoneNumber$ReleasePhoneNumbersResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        Parser parser;
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case 3:
                return new LivekitPhoneNumber$ReleasePhoneNumbersResponse();
            case 4:
                return new ReleasePhoneNumbersResponseBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser cachedParser = PARSER;
                if (cachedParser != null) {
                    return cachedParser;
                }
                synchronized (LivekitPhoneNumber$ReleasePhoneNumbersResponse.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new Z_2();
                        PARSER = parser;
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
