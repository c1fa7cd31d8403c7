package livekit;

import app.protocol.PurchasePhoneNumberRequestBuilder;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Z_2;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class LivekitPhoneNumber$PurchasePhoneNumberRequest extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final LivekitPhoneNumber$PurchasePhoneNumberRequest DEFAULT_INSTANCE;
    public static final int PHONE_NUMBERS_FIELD_NUMBER = 1;
    public static final int SIP_DISPATCH_RULE_ID_FIELD_NUMBER = 2;
    private static volatile Parser PARSER;
    private Internal.ProtobufList phoneNumbers_;
    private String sipDispatchRuleId_;

    static {
        DEFAULT_INSTANCE = new LivekitPhoneNumber$PurchasePhoneNumberRequest();
        GeneratedMessageLite.registerDefaultInstance(LivekitPhoneNumber$PurchasePhoneNumberRequest.class, DEFAULT_INSTANCE);
    }

    private LivekitPhoneNumber$PurchasePhoneNumberRequest() {
        super();
        this.phoneNumbers_ = GeneratedMessageLite.emptyProtobufList();
        this.sipDispatchRuleId_ = "";
    }

    // Accessors used by the builder to reach the private mutators.
    public static void access$2500(LivekitPhoneNumber$PurchasePhoneNumberRequest request, int index, String value) {
        request.setPhoneNumbers(index, value);
    }

    public static void access$2600(LivekitPhoneNumber$PurchasePhoneNumberRequest request, String value) {
        request.addPhoneNumbers(value);
    }

    public static void access$2700(LivekitPhoneNumber$PurchasePhoneNumberRequest request, Iterable values) {
        request.addAllPhoneNumbers(values);
    }

    public static void access$2800(LivekitPhoneNumber$PurchasePhoneNumberRequest request) {
        request.clearPhoneNumbers();
    }

    public static void access$2900(LivekitPhoneNumber$PurchasePhoneNumberRequest request, ByteString value) {
        request.addPhoneNumbersBytes(value);
    }

    public static void access$3000(LivekitPhoneNumber$PurchasePhoneNumberRequest request, String value) {
        request.setSipDispatchRuleId(value);
    }

    public static void access$3100(LivekitPhoneNumber$PurchasePhoneNumberRequest request) {
        request.clearSipDispatchRuleId();
    }

    public static void access$3200(LivekitPhoneNumber$PurchasePhoneNumberRequest request, ByteString value) {
        request.setSipDispatchRuleIdBytes(value);
    }

    private void addAllPhoneNumbers(Iterable<String> values) {
        this.ensurePhoneNumbersIsMutable();
        AbstractMessageLite.addAll(values, this.phoneNumbers_);
    }

    private void addPhoneNumbers(String value) {
        value.getClass();
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.add(value);
    }

    private void addPhoneNumbersBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.add(value.q());
    }

    private void clearPhoneNumbers() {
        this.phoneNumbers_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearSipDispatchRuleId() {
        this.sipDispatchRuleId_ = LivekitPhoneNumber$PurchasePhoneNumberRequest.getDefaultInstance().getSipDispatchRuleId();
    }

    // Replaces the list with a mutable copy if it is still immutable.
    private void ensurePhoneNumbersIsMutable() {
        Internal.ProtobufList tmpProtobufList = this.phoneNumbers_;
        if (!((AbstractProtobufList) tmpProtobufList).g) {
            this.phoneNumbers_ = GeneratedMessageLite.mutableCopy(tmpProtobufList);
        }
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest getDefaultInstance() {
        return LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE;
    }

    public static PurchasePhoneNumberRequestBuilder newBuilder() {
        return (PurchasePhoneNumberRequestBuilder) LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE.createBuilder();
    }

    public static PurchasePhoneNumberRequestBuilder newBuilder(LivekitPhoneNumber$PurchasePhoneNumberRequest prototype) {
        return (PurchasePhoneNumberRequestBuilder) LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseDelimitedFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseDelimitedFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseDelimitedFrom(
            InputStream inputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseDelimitedFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, inputStream,
                extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(ByteBuffer data) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, data);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(
            ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(ByteString data) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, data);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(byte[] data) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, data);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(
            InputStream inputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, inputStream,
                extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(CodedInputStream input) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, input);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberRequest parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser parser() {
        return LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE.getParserForType();
    }

    private void setPhoneNumbers(int index, String value) {
        value.getClass();
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.set(index, value);
    }

    private void setSipDispatchRuleId(String value) {
        value.getClass();
        this.sipDispatchRuleId_ = value;
    }

    private void setSipDispatchRuleIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.sipDispatchRuleId_ = value.q();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch(method.ordinal()) {
            case 0: {
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                return GeneratedMessageLite.newMessageInfo(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u021A\u0002\u0208", new Object[]{"phoneNumbers_", "sipDispatchRuleId_"});
            }
            case 3: {
                return new LivekitPhoneNumber$PurchasePhoneNumberRequest();
            }
            case 4: {
                return new PurchasePhoneNumberRequestBuilder(LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE);
            }
            case 5: {
                return LivekitPhoneNumber$PurchasePhoneNumberRequest.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = LivekitPhoneNumber$PurchasePhoneNumberRequest.PARSER;
                if(parser == null) {
                    synchronized(LivekitPhoneNumber$PurchasePhoneNumberRequest.class) {
                        parser = LivekitPhoneNumber$PurchasePhoneNumberRequest.PARSER;
                        if(parser == null) {
                            parser = new Z_2();
                            LivekitPhoneNumber$PurchasePhoneNumberRequest.PARSER = parser;
                        }
                    }
                }

                return parser;
            }
        }

        throw new UnsupportedOperationException();
    }

    public String getPhoneNumbers(int index) {
        return (String) this.phoneNumbers_.get(index);
    }

    public ByteString getPhoneNumbersBytes(int index) {
        return ByteString.i((String) this.phoneNumbers_.get(index));
    }

    public int getPhoneNumbersCount() {
        return this.phoneNumbers_.size();
    }

    public List<String> getPhoneNumbersList() {
        return this.phoneNumbers_;
    }

    public String getSipDispatchRuleId() {
        return this.sipDispatchRuleId_;
    }

    public ByteString getSipDispatchRuleIdBytes() {
        return ByteString.i(this.sipDispatchRuleId_);
    }
}
