package livekit;

import app.protocol.ClipRangeMessage;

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

public final class LivekitPhoneNumber$GetPhoneNumberRequest extends
    GeneratedMessageLite<LivekitPhoneNumber$GetPhoneNumberRequest, ClipRangeMessage> implements MessageLiteOrBuilder {
  private LivekitPhoneNumber$GetPhoneNumberRequest() {}
  public static final int ID_FIELD_NUMBER = 1;
  private String id_ = "";
  /**
   * <code>string id = 1;</code>
   * @return The id.
   */
  public String getId() {
    return id_;
  }
  /**
   * <code>string id = 1;</code>
   * @return The bytes for id.
   */
  public ByteString
      getIdBytes() {
    return ByteString.copyFromUtf8(id_);
  }
  /**
   * <code>string id = 1;</code>
   * @param value The id to set.
   */
  private void setId(
      String value) {
    value.getClass();
  
    id_ = value;
  }
  /**
   * <code>string id = 1;</code>
   */
  private void clearId() {
    
    id_ = getDefaultInstance().getId();
  }
  /**
   * <code>string id = 1;</code>
   * @param value The bytes for id to set.
   */
  private void setIdBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    id_ = value.toStringUtf8();
    
  }

  public static final int PHONE_NUMBER_FIELD_NUMBER = 2;
  private String phoneNumber_ = "";
  /**
   * <code>string phone_number = 2;</code>
   * @return The phoneNumber.
   */
  public String getPhoneNumber() {
    return phoneNumber_;
  }
  /**
   * <code>string phone_number = 2;</code>
   * @return The bytes for phoneNumber.
   */
  public ByteString
      getPhoneNumberBytes() {
    return ByteString.copyFromUtf8(phoneNumber_);
  }
  /**
   * <code>string phone_number = 2;</code>
   * @param value The phoneNumber to set.
   */
  private void setPhoneNumber(
      String value) {
    value.getClass();
  
    phoneNumber_ = value;
  }
  /**
   * <code>string phone_number = 2;</code>
   */
  private void clearPhoneNumber() {
    
    phoneNumber_ = getDefaultInstance().getPhoneNumber();
  }
  /**
   * <code>string phone_number = 2;</code>
   * @param value The bytes for phoneNumber to set.
   */
  private void setPhoneNumberBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    phoneNumber_ = value.toStringUtf8();
    
  }

  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$GetPhoneNumberRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ClipRangeMessage newBuilder() {
    return (ClipRangeMessage) DEFAULT_INSTANCE.createBuilder();
  }
  public static ClipRangeMessage newBuilder(LivekitPhoneNumber$GetPhoneNumberRequest prototype) {
    return (ClipRangeMessage) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // Accessors used by the builder to reach the private setters.
  public static void access$6900(LivekitPhoneNumber$GetPhoneNumberRequest request, String value) {
    request.setId(value);
  }
  public static void access$7000(LivekitPhoneNumber$GetPhoneNumberRequest request) {
    request.clearId();
  }
  public static void access$7100(LivekitPhoneNumber$GetPhoneNumberRequest request, ByteString value) {
    request.setIdBytes(value);
  }
  public static void access$7200(LivekitPhoneNumber$GetPhoneNumberRequest request, String value) {
    request.setPhoneNumber(value);
  }
  public static void access$7300(LivekitPhoneNumber$GetPhoneNumberRequest request) {
    request.clearPhoneNumber();
  }
  public static void access$7400(LivekitPhoneNumber$GetPhoneNumberRequest request, ByteString value) {
    request.setPhoneNumberBytes(value);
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
            "id_",
            "phoneNumber_",
          };
          String info =
              "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new LivekitPhoneNumber$GetPhoneNumberRequest();
      }
      case 4: {
        return new ClipRangeMessage(DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser<LivekitPhoneNumber$GetPhoneNumberRequest> parser = PARSER;
        if (parser == null) {
          synchronized (LivekitPhoneNumber$GetPhoneNumberRequest.class) {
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


  private static final LivekitPhoneNumber$GetPhoneNumberRequest DEFAULT_INSTANCE;
  static {
    LivekitPhoneNumber$GetPhoneNumberRequest defaultInstance = new LivekitPhoneNumber$GetPhoneNumberRequest();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      LivekitPhoneNumber$GetPhoneNumberRequest.class, defaultInstance);
  }

  public static LivekitPhoneNumber$GetPhoneNumberRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<LivekitPhoneNumber$GetPhoneNumberRequest> PARSER;

  public static Parser<LivekitPhoneNumber$GetPhoneNumberRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
