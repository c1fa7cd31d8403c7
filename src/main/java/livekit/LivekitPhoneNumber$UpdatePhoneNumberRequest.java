package livekit;

import app.protocol.UpdatePhoneNumberRequestBuilder;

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
import java.util.Objects;

public final class LivekitPhoneNumber$UpdatePhoneNumberRequest extends
    GeneratedMessageLite implements
    MessageLiteOrBuilder {
    private LivekitPhoneNumber$UpdatePhoneNumberRequest() {
      id_ = "";
      phoneNumber_ = "";
      sipDispatchRuleId_ = "";
    }

    // Accessors through which the builder reaches the private mutators.
    public static void access$8200(LivekitPhoneNumber$UpdatePhoneNumberRequest request, String s) {
      request.setId(s);
    }

    public static void access$8300(LivekitPhoneNumber$UpdatePhoneNumberRequest request) {
      request.clearId();
    }

    public static void access$8400(LivekitPhoneNumber$UpdatePhoneNumberRequest request, ByteString bytes) {
      request.setIdBytes(bytes);
    }

    public static void access$8500(LivekitPhoneNumber$UpdatePhoneNumberRequest request, String s) {
      request.setPhoneNumber(s);
    }

    public static void access$8600(LivekitPhoneNumber$UpdatePhoneNumberRequest request) {
      request.clearPhoneNumber();
    }

    public static void access$8700(LivekitPhoneNumber$UpdatePhoneNumberRequest request, ByteString bytes) {
      request.setPhoneNumberBytes(bytes);
    }

    public static void access$8800(LivekitPhoneNumber$UpdatePhoneNumberRequest request, String s) {
      request.setSipDispatchRuleId(s);
    }

    public static void access$8900(LivekitPhoneNumber$UpdatePhoneNumberRequest request) {
      request.clearSipDispatchRuleId();
    }

    public static void access$9000(LivekitPhoneNumber$UpdatePhoneNumberRequest request, ByteString bytes) {
      request.setSipDispatchRuleIdBytes(bytes);
    }

    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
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
      Objects.requireNonNull(value);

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
      checkByteStringIsUtf8(value);
      id_ = value.toStringUtf8();

    }

    public static final int PHONE_NUMBER_FIELD_NUMBER = 2;
    private String phoneNumber_;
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
      Objects.requireNonNull(value);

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
      checkByteStringIsUtf8(value);
      phoneNumber_ = value.toStringUtf8();

    }

    public static final int SIP_DISPATCH_RULE_ID_FIELD_NUMBER = 3;
    private String sipDispatchRuleId_;
    /**
     * <pre>
     * sip dispatch rule id
     * </pre>
     *
     * <code>string sip_dispatch_rule_id = 3;</code>
     * @return The sipDispatchRuleId.
     */
    public String getSipDispatchRuleId() {
      return sipDispatchRuleId_;
    }
    /**
     * <pre>
     * sip dispatch rule id
     * </pre>
     *
     * <code>string sip_dispatch_rule_id = 3;</code>
     * @return The bytes for sipDispatchRuleId.
     */
    public ByteString
        getSipDispatchRuleIdBytes() {
      return ByteString.copyFromUtf8(sipDispatchRuleId_);
    }
    /**
     * <pre>
     * sip dispatch rule id
     * </pre>
     *
     * <code>string sip_dispatch_rule_id = 3;</code>
     * @param value The sipDispatchRuleId to set.
     */
    private void setSipDispatchRuleId(
        String value) {
      Objects.requireNonNull(value);

      sipDispatchRuleId_ = value;
    }
    /**
     * <pre>
     * sip dispatch rule id
     * </pre>
     *
     * <code>string sip_dispatch_rule_id = 3;</code>
     */
    private void clearSipDispatchRuleId() {

      sipDispatchRuleId_ = getDefaultInstance().getSipDispatchRuleId();
    }
    /**
     * <pre>
     * sip dispatch rule id
     * </pre>
     *
     * <code>string sip_dispatch_rule_id = 3;</code>
     * @param value The bytes for sipDispatchRuleId to set.
     */
    private void setSipDispatchRuleIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sipDispatchRuleId_ = value.toStringUtf8();

    }

    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(InputStream input)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LivekitPhoneNumber$UpdatePhoneNumberRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return (LivekitPhoneNumber$UpdatePhoneNumberRequest) GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UpdatePhoneNumberRequestBuilder newBuilder() {
      return (UpdatePhoneNumberRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static UpdatePhoneNumberRequestBuilder newBuilder(LivekitPhoneNumber$UpdatePhoneNumberRequest prototype) {
      return (UpdatePhoneNumberRequestBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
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
          synchronized (LivekitPhoneNumber$UpdatePhoneNumberRequest.class) {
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
            "id_",
            "phoneNumber_",
            "sipDispatchRuleId_",
          };
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new LivekitPhoneNumber$UpdatePhoneNumberRequest();
      }
      case 4: {
        return new UpdatePhoneNumberRequestBuilder(DEFAULT_INSTANCE);
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final LivekitPhoneNumber$UpdatePhoneNumberRequest DEFAULT_INSTANCE;
  static {
    LivekitPhoneNumber$UpdatePhoneNumberRequest defaultInstance = new LivekitPhoneNumber$UpdatePhoneNumberRequest();
    GeneratedMessageLite.registerDefaultInstance(
      LivekitPhoneNumber$UpdatePhoneNumberRequest.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }


  /**
   * Returns the default instance of this message.
   */
  public static LivekitPhoneNumber$UpdatePhoneNumberRequest getDefaultInstance() {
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
