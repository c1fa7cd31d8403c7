package livekit;

import app.protocol.ResolutionOrBuilder;
import app.protocol.SearchPhoneNumbersResponseBuilder;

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

public final class LivekitPhoneNumber$SearchPhoneNumbersResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
   public static final int ITEMS_FIELD_NUMBER = 1;
   private Internal.ProtobufList<LivekitPhoneNumber$PhoneNumber> items_ = emptyProtobufList();
   public static final int NEXT_PAGE_TOKEN_FIELD_NUMBER = 2;
   private LivekitModels$TokenPagination nextPageToken_;
   private static final LivekitPhoneNumber$SearchPhoneNumbersResponse DEFAULT_INSTANCE = new LivekitPhoneNumber$SearchPhoneNumbersResponse();
   private static volatile Parser PARSER;

   private LivekitPhoneNumber$SearchPhoneNumbersResponse() {
   }

   public List<LivekitPhoneNumber$PhoneNumber> getItemsList() {
      return this.items_;
   }

   public List<? extends ResolutionOrBuilder> getItemsOrBuilderList() {
      return this.items_;
   }

   public int getItemsCount() {
      return this.items_.size();
   }

   public LivekitPhoneNumber$PhoneNumber getItems(int index) {
      return this.items_.get(index);
   }

   public ResolutionOrBuilder getItemsOrBuilder(int index) {
      return this.items_.get(index);
   }

   private void ensureItemsIsMutable() {
      Internal.ProtobufList<LivekitPhoneNumber$PhoneNumber> items = this.items_;
      // a frozen list is copied before the first change
      if (!((AbstractProtobufList) items).g) {
         this.items_ = GeneratedMessageLite.mutableCopy(items);
      }
   }

   private void setItems(int index, LivekitPhoneNumber$PhoneNumber value) {
      value.getClass();
      this.ensureItemsIsMutable();
      this.items_.set(index, value);
   }

   private void addItems(LivekitPhoneNumber$PhoneNumber value) {
      value.getClass();
      this.ensureItemsIsMutable();
      this.items_.add(value);
   }

   private void addItems(int index, LivekitPhoneNumber$PhoneNumber value) {
      value.getClass();
      this.ensureItemsIsMutable();
      this.items_.add(index, value);
   }

   private void addAllItems(Iterable<? extends LivekitPhoneNumber$PhoneNumber> values) {
      this.ensureItemsIsMutable();
      AbstractMessageLite.addAll(values, this.items_);
   }

   private void clearItems() {
      this.items_ = emptyProtobufList();
   }

   private void removeItems(int index) {
      this.ensureItemsIsMutable();
      this.items_.remove(index);
   }

   public boolean hasNextPageToken() {
      return this.nextPageToken_ != null;
   }

   public LivekitModels$TokenPagination getNextPageToken() {
      return this.nextPageToken_ == null ? LivekitModels$TokenPagination.getDefaultInstance() : this.nextPageToken_;
   }

   private void setNextPageToken(LivekitModels$TokenPagination value) {
      value.getClass();
      this.nextPageToken_ = value;
   }

   private void mergeNextPageToken(LivekitModels$TokenPagination value) {
      value.getClass();
      if (this.nextPageToken_ != null && this.nextPageToken_ != LivekitModels$TokenPagination.getDefaultInstance()) {
         this.nextPageToken_ = (LivekitModels$TokenPagination) LivekitModels$TokenPagination.newBuilder(this.nextPageToken_).mergeFrom(value).c();
      } else {
         this.nextPageToken_ = value;
      }
   }

   private void clearNextPageToken() {
      this.nextPageToken_ = null;
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(ByteBuffer data) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(ByteString data) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(byte[] data) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(InputStream input) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseDelimitedFrom(InputStream input) {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(CodedInputStream input) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static SearchPhoneNumbersResponseBuilder newBuilder() {
      return (SearchPhoneNumbersResponseBuilder) DEFAULT_INSTANCE.createBuilder();
   }

   public static SearchPhoneNumbersResponseBuilder newBuilder(LivekitPhoneNumber$SearchPhoneNumbersResponse prototype) {
      return (SearchPhoneNumbersResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static LivekitPhoneNumber$SearchPhoneNumbersResponse getDefaultInstance() {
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
            Object[] objects = new Object[]{"items_", LivekitPhoneNumber$PhoneNumber.class, "nextPageToken_"};
            String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\t";
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case 3:
            return new LivekitPhoneNumber$SearchPhoneNumbersResponse();
         case 4:
            return new SearchPhoneNumbersResponseBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized (LivekitPhoneNumber$SearchPhoneNumbersResponse.class) {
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
      GeneratedMessageLite.registerDefaultInstance(LivekitPhoneNumber$SearchPhoneNumbersResponse.class, DEFAULT_INSTANCE);
   }
}
