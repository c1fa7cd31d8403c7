package livekit;

import app.protocol.PurchasePhoneNumberResponseBuilder;
import app.protocol.ResolutionOrBuilder;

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

public final class LivekitPhoneNumber$PurchasePhoneNumberResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final LivekitPhoneNumber$PurchasePhoneNumberResponse DEFAULT_INSTANCE;
    public static final int PHONE_NUMBERS_FIELD_NUMBER = 1;
    private static volatile Parser PARSER;
    private Internal.ProtobufList phoneNumbers_;

    static {
        DEFAULT_INSTANCE = new LivekitPhoneNumber$PurchasePhoneNumberResponse();
        GeneratedMessageLite.registerDefaultInstance(LivekitPhoneNumber$PurchasePhoneNumberResponse.class, LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE);
    }

    private LivekitPhoneNumber$PurchasePhoneNumberResponse() {
        super();
        this.phoneNumbers_ = GeneratedMessageLite.emptyProtobufList();
    }

    // Accessors used by the builder to reach the private mutators.
    public static void access$3500(LivekitPhoneNumber$PurchasePhoneNumberResponse response, int index,
            LivekitPhoneNumber$PhoneNumber value) {
        response.setPhoneNumbers(index, value);
    }

    public static void access$3600(LivekitPhoneNumber$PurchasePhoneNumberResponse response,
            LivekitPhoneNumber$PhoneNumber value) {
        response.addPhoneNumbers(value);
    }

    public static void access$3700(LivekitPhoneNumber$PurchasePhoneNumberResponse response, int index,
            LivekitPhoneNumber$PhoneNumber value) {
        response.addPhoneNumbers(index, value);
    }

    public static void access$3800(LivekitPhoneNumber$PurchasePhoneNumberResponse response, Iterable values) {
        response.addAllPhoneNumbers(values);
    }

    public static void access$3900(LivekitPhoneNumber$PurchasePhoneNumberResponse response) {
        response.clearPhoneNumbers();
    }

    public static void access$4000(LivekitPhoneNumber$PurchasePhoneNumberResponse response, int index) {
        response.removePhoneNumbers(index);
    }

    private void addAllPhoneNumbers(Iterable<? extends LivekitPhoneNumber$PhoneNumber> values) {
        this.ensurePhoneNumbersIsMutable();
        AbstractMessageLite.addAll(values, this.phoneNumbers_);
    }

    private void addPhoneNumbers(int index, LivekitPhoneNumber$PhoneNumber value) {
        value.getClass();
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.add(index, value);
    }

    private void addPhoneNumbers(LivekitPhoneNumber$PhoneNumber value) {
        value.getClass();
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.add(value);
    }

    private void clearPhoneNumbers() {
        this.phoneNumbers_ = GeneratedMessageLite.emptyProtobufList();
    }

    // Replaces the list with a mutable copy if it is still immutable.
    private void ensurePhoneNumbersIsMutable() {
        Internal.ProtobufList tmpProtobufList = this.phoneNumbers_;
        if(!((AbstractProtobufList) tmpProtobufList).g) {
            this.phoneNumbers_ = GeneratedMessageLite.mutableCopy(tmpProtobufList);
        }
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse getDefaultInstance() {
        return LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE;
    }

    public static PurchasePhoneNumberResponseBuilder newBuilder() {
        return (PurchasePhoneNumberResponseBuilder) LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE.createBuilder();
    }

    public static PurchasePhoneNumberResponseBuilder newBuilder(LivekitPhoneNumber$PurchasePhoneNumberResponse prototype) {
        return (PurchasePhoneNumberResponseBuilder) LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseDelimitedFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseDelimitedFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseDelimitedFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(ByteBuffer data) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, data);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(ByteString data) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, data);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(byte[] data) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, data);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(InputStream inputStream) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, inputStream);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(CodedInputStream input) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, input);
    }

    public static LivekitPhoneNumber$PurchasePhoneNumberResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser parser() {
        return LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE.getParserForType();
    }

    private void removePhoneNumbers(int index) {
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.remove(index);
    }

    private void setPhoneNumbers(int index, LivekitPhoneNumber$PhoneNumber value) {
        value.getClass();
        this.ensurePhoneNumbersIsMutable();
        this.phoneNumbers_.set(index, value);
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
                return GeneratedMessageLite.newMessageInfo(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001B", new Object[]{"phoneNumbers_", LivekitPhoneNumber$PhoneNumber.class});
            }
            case 3: {
                return new LivekitPhoneNumber$PurchasePhoneNumberResponse();
            }
            case 4: {
                return new PurchasePhoneNumberResponseBuilder(LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE);
            }
            case 5: {
                return LivekitPhoneNumber$PurchasePhoneNumberResponse.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = LivekitPhoneNumber$PurchasePhoneNumberResponse.PARSER;
                if(parser == null) {
                    synchronized(LivekitPhoneNumber$PurchasePhoneNumberResponse.class) {
                        parser = LivekitPhoneNumber$PurchasePhoneNumberResponse.PARSER;
                        if(parser == null) {
                            parser = new Z_2();
                            LivekitPhoneNumber$PurchasePhoneNumberResponse.PARSER = parser;
                        }
                    }
                }

                return parser;
            }
        }

        throw new UnsupportedOperationException();
    }

    public LivekitPhoneNumber$PhoneNumber getPhoneNumbers(int index) {
        return (LivekitPhoneNumber$PhoneNumber)this.phoneNumbers_.get(index);
    }

    public int getPhoneNumbersCount() {
        return this.phoneNumbers_.size();
    }

    public List<LivekitPhoneNumber$PhoneNumber> getPhoneNumbersList() {
        return this.phoneNumbers_;
    }

    public ResolutionOrBuilder getPhoneNumbersOrBuilder(int index) {
        return (ResolutionOrBuilder)this.phoneNumbers_.get(index);
    }

    public List<? extends ResolutionOrBuilder> getPhoneNumbersOrBuilderList() {
        return this.phoneNumbers_;
    }
}
