package livekit;

import app.protocol.SearchPhoneNumbersRequestBuilder;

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

public final class LivekitPhoneNumber$SearchPhoneNumbersRequest extends GeneratedMessageLite implements MessageLiteOrBuilder {
   public static final int COUNTRY_CODE_FIELD_NUMBER = 1;
   private String countryCode_ = "";
   public static final int AREA_CODE_FIELD_NUMBER = 2;
   private String areaCode_ = "";
   public static final int LIMIT_FIELD_NUMBER = 3;
   private int limit_;
   public static final int PAGE_TOKEN_FIELD_NUMBER = 4;
   private LivekitModels$TokenPagination pageToken_;
   private static final LivekitPhoneNumber$SearchPhoneNumbersRequest DEFAULT_INSTANCE = new LivekitPhoneNumber$SearchPhoneNumbersRequest();
   private static volatile Parser PARSER;

   private LivekitPhoneNumber$SearchPhoneNumbersRequest() {
   }

   public String getCountryCode() {
      return this.countryCode_;
   }

   public ByteString getCountryCodeBytes() {
      return ByteString.copyFromUtf8(this.countryCode_);
   }

   private void setCountryCode(String value) {
      value.getClass();
      this.countryCode_ = value;
   }

   private void clearCountryCode() {
      this.countryCode_ = getDefaultInstance().getCountryCode();
   }

   private void setCountryCodeBytes(ByteString value) {
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.countryCode_ = value.toStringUtf8();
   }

   public String getAreaCode() {
      return this.areaCode_;
   }

   public ByteString getAreaCodeBytes() {
      return ByteString.copyFromUtf8(this.areaCode_);
   }

   private void setAreaCode(String value) {
      value.getClass();
      this.areaCode_ = value;
   }

   private void clearAreaCode() {
      this.areaCode_ = getDefaultInstance().getAreaCode();
   }

   private void setAreaCodeBytes(ByteString value) {
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.areaCode_ = value.toStringUtf8();
   }

   public int getLimit() {
      return this.limit_;
   }

   private void setLimit(int value) {
      this.limit_ = value;
   }

   private void clearLimit() {
      this.limit_ = 0;
   }

   public boolean hasPageToken() {
      return this.pageToken_ != null;
   }

   public LivekitModels$TokenPagination getPageToken() {
      return this.pageToken_ == null ? LivekitModels$TokenPagination.getDefaultInstance() : this.pageToken_;
   }

   private void setPageToken(LivekitModels$TokenPagination value) {
      value.getClass();
      this.pageToken_ = value;
   }

   private void mergePageToken(LivekitModels$TokenPagination value) {
      value.getClass();
      if (this.pageToken_ != null && this.pageToken_ != LivekitModels$TokenPagination.getDefaultInstance()) {
         this.pageToken_ = (LivekitModels$TokenPagination) LivekitModels$TokenPagination.newBuilder(this.pageToken_).mergeFrom(value).c();
      } else {
         this.pageToken_ = value;
      }
   }

   private void clearPageToken() {
      this.pageToken_ = null;
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(ByteBuffer data) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(ByteString data) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(byte[] data) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(InputStream input) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseDelimitedFrom(InputStream input) {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(CodedInputStream input) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static SearchPhoneNumbersRequestBuilder newBuilder() {
      return (SearchPhoneNumbersRequestBuilder) DEFAULT_INSTANCE.createBuilder();
   }

   public static SearchPhoneNumbersRequestBuilder newBuilder(LivekitPhoneNumber$SearchPhoneNumbersRequest prototype) {
      return (SearchPhoneNumbersRequestBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method.ordinal()) {
         case 0:
            return (byte)1;
         case 1:
            return null;
         case 2:
            Object[] objects = new Object[]{"countryCode_", "areaCode_", "limit_", "pageToken_"};
            String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0004\u0004\t";
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case 3:
            return new LivekitPhoneNumber$SearchPhoneNumbersRequest();
         case 4:
            return new SearchPhoneNumbersRequestBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized (LivekitPhoneNumber$SearchPhoneNumbersRequest.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new Z_2();
                     PARSER = parser;
                  }
               }
            }

            return parser;
         default:
            throw new UnsupportedOperationException();
      }
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(LivekitPhoneNumber$SearchPhoneNumbersRequest.class, DEFAULT_INSTANCE);
   }
}
