package livekit;

import app.protocol.UpdatePhoneNumberResponseBuilder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Y_2;
import com.google.protobuf.Z_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LivekitPhoneNumber$UpdatePhoneNumberResponse extends
    GeneratedMessageLite implements
    MessageLiteOrBuilder {
    private LivekitPhoneNumber$UpdatePhoneNumberResponse() {
    }

    // Accessors through which the builder reaches the private mutators.
    public static void access$9300(LivekitPhoneNumber$UpdatePhoneNumberResponse response,
        LivekitPhoneNumber$PhoneNumber number) {
      response.setPhoneNumber(number);
    }

    public static void access$9400(LivekitPhoneNumber$UpdatePhoneNumberResponse response,
        LivekitPhoneNumber$PhoneNumber number) {
      response.mergePhoneNumber(number);
    }

    public static void access$9500(LivekitPhoneNumber$UpdatePhoneNumberResponse response) {
      response.clearPhoneNumber();
    }

    public static final int PHONE_NUMBER_FIELD_NUMBER = 1;
    private LivekitPhoneNumber$PhoneNumber phoneNumber_;
    /**
     * <code>.livekit.PhoneNumber phone_number = 1;</code>
     * @return Whether the phoneNumber field is set.
     */
    public boolean hasPhoneNumber() {
      return phoneNumber_ != null;
    }
    /**
     * <code>.livekit.PhoneNumber phone_number = 1;</code>
     * @return The phoneNumber.
     */
    public LivekitPhoneNumber$PhoneNumber getPhoneNumber() {
      return phoneNumber_ == null ? LivekitPhoneNumber$PhoneNumber.getDefaultInstance() : phoneNumber_;
    }
    /**
     * <code>.livekit.PhoneNumber phone_number = 1;</code>
     */
    private void setPhoneNumber(LivekitPhoneNumber$PhoneNumber value) {
      value.getClass();
      phoneNumber_ = value;
    }
    /**
     * <code>.livekit.PhoneNumber phone_number = 1;</code>
     */
    private void mergePhoneNumber(LivekitPhoneNumber$PhoneNumber value) {
      value.getClass();
  if (phoneNumber_ != null &&
      phoneNumber_ != LivekitPhoneNumber$PhoneNumber.getDefaultInstance()) {
    Y_2 builder = LivekitPhoneNumber$PhoneNumber.newBuilder(phoneNumber_);
    builder.f(value);
    phoneNumber_ = (LivekitPhoneNumber$PhoneNumber) builder.c();
  } else {
    phoneNumber_ = value;
  }

    }
    /**
     * <code>.livekit.PhoneNumber phone_number = 1;</code>
     */
    private void clearPhoneNumber() {  phoneNumber_ = null;
    }

    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(InputStream input)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberResponse) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpdatePhoneNumberResponseBuilder newBuilder() {
      return (UpdatePhoneNumberResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static UpdatePhoneNumberResponseBuilder newBuilder(LivekitPhoneNumber$UpdatePhoneNumberResponse prototype) {
      return (UpdatePhoneNumberResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Cases are the ordinals of MethodToInvoke.
    switch (method.ordinal()) {
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (LivekitPhoneNumber$UpdatePhoneNumberResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new Z_2();
              PARSER = parser;
            }
          }
        }
        return parser;
    }
      case 0: {
        return (byte) 1;
      }
      case 1: {
        return null;
      }
      case 2: {
          Object[] objects = new Object[] {
            "phoneNumber_",
          };
          String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new LivekitPhoneNumber$UpdatePhoneNumberResponse();
      }
      case 4: {
        return new UpdatePhoneNumberResponseBuilder(DEFAULT_INSTANCE);
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final LivekitPhoneNumber$UpdatePhoneNumberResponse DEFAULT_INSTANCE;
  static {
    LivekitPhoneNumber$UpdatePhoneNumberResponse defaultInstance = new LivekitPhoneNumber$UpdatePhoneNumberResponse();
    GeneratedMessageLite.registerDefaultInstance(
      LivekitPhoneNumber$UpdatePhoneNumberResponse.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }


  /**
   * Returns the default instance of this message.
   */
  public static LivekitPhoneNumber$UpdatePhoneNumberResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;

  /**
   * Returns the parser for this message.
   */
  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
