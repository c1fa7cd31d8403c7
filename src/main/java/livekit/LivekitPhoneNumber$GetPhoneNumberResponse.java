package livekit;

import app.protocol.RetryPolicyMessage;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Z_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LivekitPhoneNumber$GetPhoneNumberResponse extends
    GeneratedMessageLite<LivekitPhoneNumber$GetPhoneNumberResponse, RetryPolicyMessage> implements MessageLiteOrBuilder {
  private LivekitPhoneNumber$GetPhoneNumberResponse() {}
  public static final int PHONE_NUMBER_FIELD_NUMBER = 1;
  private LivekitPhoneNumber$PhoneNumber phoneNumber_;
  /**
   * <code>.livekit.PhoneNumber phone_number = 1;</code>
   */
  public boolean
      hasPhoneNumber() {
    return phoneNumber_ != null;
  }
  /**
   * <code>.livekit.PhoneNumber phone_number = 1;</code>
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
  @SuppressWarnings("ReferenceEquality")
  private void mergePhoneNumber(LivekitPhoneNumber$PhoneNumber value) {
    value.getClass();
  if (phoneNumber_ != null &&
        phoneNumber_ != LivekitPhoneNumber$PhoneNumber.getDefaultInstance()) {
      phoneNumber_ =
        LivekitPhoneNumber$PhoneNumber.newBuilder(phoneNumber_).mergeFrom(value).buildPartial();
    } else {
      phoneNumber_ = value;
    }
    
  }
  /**
   * <code>.livekit.PhoneNumber phone_number = 1;</code>
   */
  private void clearPhoneNumber() {  phoneNumber_ = null;
    
  }

  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$GetPhoneNumberResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RetryPolicyMessage newBuilder() {
    return (RetryPolicyMessage) DEFAULT_INSTANCE.createBuilder();
  }
  public static RetryPolicyMessage newBuilder(LivekitPhoneNumber$GetPhoneNumberResponse prototype) {
    return (RetryPolicyMessage) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // Accessors used by the builder to reach the private setters.
  public static void access$7700(LivekitPhoneNumber$GetPhoneNumberResponse response,
      LivekitPhoneNumber$PhoneNumber value) {
    response.setPhoneNumber(value);
  }
  public static void access$7800(LivekitPhoneNumber$GetPhoneNumberResponse response,
      LivekitPhoneNumber$PhoneNumber value) {
    response.mergePhoneNumber(value);
  }
  public static void access$7900(LivekitPhoneNumber$GetPhoneNumberResponse response) {
    response.clearPhoneNumber();
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Dispatches on the ordinal of the requested operation.
    switch (method.ordinal()) {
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
              "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new LivekitPhoneNumber$GetPhoneNumberResponse();
      }
      case 4: {
        return new RetryPolicyMessage(DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser<LivekitPhoneNumber$GetPhoneNumberResponse> parser = PARSER;
        if (parser == null) {
          synchronized (LivekitPhoneNumber$GetPhoneNumberResponse.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser =
                  new Z_2();
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
  }


  private static final LivekitPhoneNumber$GetPhoneNumberResponse DEFAULT_INSTANCE;
  static {
    LivekitPhoneNumber$GetPhoneNumberResponse defaultInstance = new LivekitPhoneNumber$GetPhoneNumberResponse();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      LivekitPhoneNumber$GetPhoneNumberResponse.class, defaultInstance);
  }

  public static LivekitPhoneNumber$GetPhoneNumberResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<LivekitPhoneNumber$GetPhoneNumberResponse> PARSER;

  public static Parser<LivekitPhoneNumber$GetPhoneNumberResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
