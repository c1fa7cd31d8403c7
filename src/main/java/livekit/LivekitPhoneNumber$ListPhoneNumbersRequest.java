package livekit;

import app.protocol.PhoneNumberStatus;
import app.protocol.SimulateJobMessage;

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

public final class LivekitPhoneNumber$ListPhoneNumbersRequest extends
    GeneratedMessageLite<LivekitPhoneNumber$ListPhoneNumbersRequest, SimulateJobMessage> implements MessageLiteOrBuilder {
  private LivekitPhoneNumber$ListPhoneNumbersRequest() {}
  public static final int LIMIT_FIELD_NUMBER = 1;
  private int limit_;
  /**
   * <code>int32 limit = 1;</code>
   * @return The limit.
   */
  public int getLimit() {
    return limit_;
  }
  /**
   * <code>int32 limit = 1;</code>
   * @param value The limit to set.
   */
  private void setLimit(int value) {
    
    limit_ = value;
  }
  /**
   * <code>int32 limit = 1;</code>
   */
  private void clearLimit() {
    
    limit_ = 0;
  }

  public static final int STATUS_FIELD_NUMBER = 2;
  private int status_;
  /**
   * <code>.livekit.PhoneNumberStatus status = 2;</code>
   * @return The enum numeric value on the wire for status.
   */
  public int getStatusValue() {
    return status_;
  }
  /**
   * <code>.livekit.PhoneNumberStatus status = 2;</code>
   * @return The status.
   */
  public PhoneNumberStatus getStatus() {
    PhoneNumberStatus result = PhoneNumberStatus.forNumber(status_);
    return result == null ? PhoneNumberStatus.UNRECOGNIZED : result;
  }
  /**
   * <code>.livekit.PhoneNumberStatus status = 2;</code>
   * @param value The enum numeric value on the wire for status to set.
   */
  private void setStatusValue(int value) {
      status_ = value;
  }
  /**
   * <code>.livekit.PhoneNumberStatus status = 2;</code>
   * @param value The status to set.
   */
  private void setStatus(PhoneNumberStatus value) {
    status_ = value.getNumber();
      
  }
  /**
   * <code>.livekit.PhoneNumberStatus status = 2;</code>
   */
  private void clearStatus() {
    
    status_ = 0;
  }

  public static final int PAGE_TOKEN_FIELD_NUMBER = 3;
  private LivekitModels$TokenPagination pageToken_;
  /**
   * <code>.livekit.TokenPagination page_token = 3;</code>
   */
  public boolean
      hasPageToken() {
    return pageToken_ != null;
  }
  /**
   * <code>.livekit.TokenPagination page_token = 3;</code>
   */
  public LivekitModels$TokenPagination getPageToken() {
    return pageToken_ == null ? LivekitModels$TokenPagination.getDefaultInstance() : pageToken_;
  }
  /**
   * <code>.livekit.TokenPagination page_token = 3;</code>
   */
  private void setPageToken(LivekitModels$TokenPagination value) {
    value.getClass();
  pageToken_ = value;
    
    }
  /**
   * <code>.livekit.TokenPagination page_token = 3;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergePageToken(LivekitModels$TokenPagination value) {
    value.getClass();
  if (pageToken_ != null &&
        pageToken_ != LivekitModels$TokenPagination.getDefaultInstance()) {
      pageToken_ =
        LivekitModels$TokenPagination.newBuilder(pageToken_).mergeFrom(value).buildPartial();
    } else {
      pageToken_ = value;
    }
    
  }
  /**
   * <code>.livekit.TokenPagination page_token = 3;</code>
   */
  private void clearPageToken() {  pageToken_ = null;
    
  }

  public static final int SIP_DISPATCH_RULE_ID_FIELD_NUMBER = 4;
  private String sipDispatchRuleId_ = "";
  /**
   * <code>string sip_dispatch_rule_id = 4;</code>
   * @return The sipDispatchRuleId.
   */
  public String getSipDispatchRuleId() {
    return sipDispatchRuleId_;
  }
  /**
   * <code>string sip_dispatch_rule_id = 4;</code>
   * @return The bytes for sipDispatchRuleId.
   */
  public ByteString
      getSipDispatchRuleIdBytes() {
    return ByteString.copyFromUtf8(sipDispatchRuleId_);
  }
  /**
   * <code>string sip_dispatch_rule_id = 4;</code>
   * @param value The sipDispatchRuleId to set.
   */
  private void setSipDispatchRuleId(
      String value) {
    value.getClass();
  
    sipDispatchRuleId_ = value;
  }
  /**
   * <code>string sip_dispatch_rule_id = 4;</code>
   */
  private void clearSipDispatchRuleId() {
    
    sipDispatchRuleId_ = getDefaultInstance().getSipDispatchRuleId();
  }
  /**
   * <code>string sip_dispatch_rule_id = 4;</code>
   * @param value The bytes for sipDispatchRuleId to set.
   */
  private void setSipDispatchRuleIdBytes(
      ByteString value) {
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    sipDispatchRuleId_ = value.toStringUtf8();
    
  }

  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LivekitPhoneNumber$ListPhoneNumbersRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static SimulateJobMessage newBuilder() {
    return (SimulateJobMessage) DEFAULT_INSTANCE.createBuilder();
  }
  public static SimulateJobMessage newBuilder(LivekitPhoneNumber$ListPhoneNumbersRequest prototype) {
    return (SimulateJobMessage) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // Accessors used by the builder to reach the private setters.
  public static void access$4300(LivekitPhoneNumber$ListPhoneNumbersRequest request, int value) {
    request.setLimit(value);
  }
  public static void access$4400(LivekitPhoneNumber$ListPhoneNumbersRequest request) {
    request.clearLimit();
  }
  public static void access$4500(LivekitPhoneNumber$ListPhoneNumbersRequest request, int value) {
    request.setStatusValue(value);
  }
  public static void access$4600(LivekitPhoneNumber$ListPhoneNumbersRequest request, PhoneNumberStatus value) {
    request.setStatus(value);
  }
  public static void access$4700(LivekitPhoneNumber$ListPhoneNumbersRequest request) {
    request.clearStatus();
  }
  public static void access$4800(LivekitPhoneNumber$ListPhoneNumbersRequest request,
      LivekitModels$TokenPagination value) {
    request.setPageToken(value);
  }
  public static void access$4900(LivekitPhoneNumber$ListPhoneNumbersRequest request,
      LivekitModels$TokenPagination value) {
    request.mergePageToken(value);
  }
  public static void access$5000(LivekitPhoneNumber$ListPhoneNumbersRequest request) {
    request.clearPageToken();
  }
  public static void access$5100(LivekitPhoneNumber$ListPhoneNumbersRequest request, String value) {
    request.setSipDispatchRuleId(value);
  }
  public static void access$5200(LivekitPhoneNumber$ListPhoneNumbersRequest request) {
    request.clearSipDispatchRuleId();
  }
  public static void access$5300(LivekitPhoneNumber$ListPhoneNumbersRequest request, ByteString value) {
    request.setSipDispatchRuleIdBytes(value);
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
            "limit_",
            "status_",
            "pageToken_",
            "sipDispatchRuleId_",
          };
          String info =
              "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0004\u0002\f\u0003\t\u0004\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new LivekitPhoneNumber$ListPhoneNumbersRequest();
      }
      case 4: {
        return new SimulateJobMessage(DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser<LivekitPhoneNumber$ListPhoneNumbersRequest> parser = PARSER;
        if (parser == null) {
          synchronized (LivekitPhoneNumber$ListPhoneNumbersRequest.class) {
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


  private static final LivekitPhoneNumber$ListPhoneNumbersRequest DEFAULT_INSTANCE;
  static {
    LivekitPhoneNumber$ListPhoneNumbersRequest defaultInstance = new LivekitPhoneNumber$ListPhoneNumbersRequest();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      LivekitPhoneNumber$ListPhoneNumbersRequest.class, defaultInstance);
  }

  public static LivekitPhoneNumber$ListPhoneNumbersRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<LivekitPhoneNumber$ListPhoneNumbersRequest> PARSER;

  public static Parser<LivekitPhoneNumber$ListPhoneNumbersRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
