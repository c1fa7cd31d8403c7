package livekit;

import protocol.ListPhoneNumbersResponseBuilder;
import protocol.PhoneNumberOrBuilder;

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

public final class LivekitPhoneNumber$ListPhoneNumbersResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
   public static final int ITEMS_FIELD_NUMBER = 1;
   public static final int NEXT_PAGE_TOKEN_FIELD_NUMBER = 2;
   public static final int TOTAL_COUNT_FIELD_NUMBER = 3;
   private static final LivekitPhoneNumber$ListPhoneNumbersResponse DEFAULT_INSTANCE;
   private static volatile Parser PARSER;
   private Internal.ProtobufList<LivekitPhoneNumber$PhoneNumber> items_ = emptyProtobufList();
   private LivekitModels$TokenPagination nextPageToken_;
   private int totalCount_;

   private LivekitPhoneNumber$ListPhoneNumbersResponse() {
   }

   // Accessors used by the builder
   public static void access$5600(
      LivekitPhoneNumber$ListPhoneNumbersResponse response, int index, LivekitPhoneNumber$PhoneNumber number
   ) {
      response.setItems(index, number);
   }

   public static void access$5700(
      LivekitPhoneNumber$ListPhoneNumbersResponse response, LivekitPhoneNumber$PhoneNumber number
   ) {
      response.addItems(number);
   }

   public static void access$5800(
      LivekitPhoneNumber$ListPhoneNumbersResponse response, int index, LivekitPhoneNumber$PhoneNumber number
   ) {
      response.addItems(index, number);
   }

   public static void access$5900(LivekitPhoneNumber$ListPhoneNumbersResponse response, Iterable values) {
      response.addAllItems(values);
   }

   public static void access$6000(LivekitPhoneNumber$ListPhoneNumbersResponse response) {
      response.clearItems();
   }

   public static void access$6100(LivekitPhoneNumber$ListPhoneNumbersResponse response, int index) {
      response.removeItems(index);
   }

   public static void access$6200(
      LivekitPhoneNumber$ListPhoneNumbersResponse response, LivekitModels$TokenPagination pagination
   ) {
      response.setNextPageToken(pagination);
   }

   public static void access$6300(
      LivekitPhoneNumber$ListPhoneNumbersResponse response, LivekitModels$TokenPagination pagination
   ) {
      response.mergeNextPageToken(pagination);
   }

   public static void access$6400(LivekitPhoneNumber$ListPhoneNumbersResponse response) {
      response.clearNextPageToken();
   }

   public static void access$6500(LivekitPhoneNumber$ListPhoneNumbersResponse response, int count) {
      response.setTotalCount(count);
   }

   public static void access$6600(LivekitPhoneNumber$ListPhoneNumbersResponse response) {
      response.clearTotalCount();
   }

   private void addAllItems(Iterable<? extends LivekitPhoneNumber$PhoneNumber> values) {
      this.ensureItemsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(values, this.items_);
   }

   private void addItems(int index, LivekitPhoneNumber$PhoneNumber number) {
      number.getClass();
      this.ensureItemsIsMutable();
      this.items_.add(index, number);
   }

   private void addItems(LivekitPhoneNumber$PhoneNumber number) {
      number.getClass();
      this.ensureItemsIsMutable();
      this.items_.add(number);
   }

   private void clearItems() {
      this.items_ = emptyProtobufList();
   }

   private void clearNextPageToken() {
      this.nextPageToken_ = null;
   }

   private void clearTotalCount() {
      this.totalCount_ = 0;
   }

   private void ensureItemsIsMutable() {
      Internal.ProtobufList<LivekitPhoneNumber$PhoneNumber> items = this.items_;
      if (!((AbstractProtobufList) items).g) {
         this.items_ = mutableCopy(items);
      }
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private void mergeNextPageToken(LivekitModels$TokenPagination pagination) {
      pagination.getClass();
      LivekitModels$TokenPagination current = this.nextPageToken_;
      if (current != null && current != LivekitModels$TokenPagination.getDefaultInstance()) {
         GeneratedMessageLite.Builder builder = LivekitModels$TokenPagination.newBuilder(this.nextPageToken_);
         builder.f(pagination);
         this.nextPageToken_ = (LivekitModels$TokenPagination)builder.c();
      } else {
         this.nextPageToken_ = pagination;
      }
   }

   public static ListPhoneNumbersResponseBuilder newBuilder() {
      return (ListPhoneNumbersResponseBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ListPhoneNumbersResponseBuilder newBuilder(LivekitPhoneNumber$ListPhoneNumbersResponse response) {
      return (ListPhoneNumbersResponseBuilder)DEFAULT_INSTANCE.createBuilder(response);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseDelimitedFrom(InputStream stream) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseDelimitedFrom(DEFAULT_INSTANCE, stream);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseDelimitedFrom(
      InputStream stream, ExtensionRegistryLite registry
   ) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(ByteBuffer buffer) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, buffer);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(
      ByteBuffer buffer, ExtensionRegistryLite registry
   ) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, buffer, registry);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(ByteString data) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(
      ByteString data, ExtensionRegistryLite registry
   ) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(CodedInputStream input) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(
      CodedInputStream input, ExtensionRegistryLite registry
   ) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(InputStream stream) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, stream);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(
      InputStream stream, ExtensionRegistryLite registry
   ) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(byte[] data) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static LivekitPhoneNumber$ListPhoneNumbersResponse parseFrom(
      byte[] data, ExtensionRegistryLite registry
   ) {
      return (LivekitPhoneNumber$ListPhoneNumbersResponse)parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void removeItems(int index) {
      this.ensureItemsIsMutable();
      this.items_.remove(index);
   }

   private void setItems(int index, LivekitPhoneNumber$PhoneNumber number) {
      number.getClass();
      this.ensureItemsIsMutable();
      this.items_.set(index, number);
   }

   private void setNextPageToken(LivekitModels$TokenPagination pagination) {
      pagination.getClass();
      this.nextPageToken_ = (LivekitModels$TokenPagination)pagination;
   }

   private void setTotalCount(int count) {
      this.totalCount_ = count;
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method.ordinal()) {
         case 0:
            return (byte)1;
         case 1:
            return null;
         case 2:
            return newMessageInfo(
               DEFAULT_INSTANCE,
               "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u001b\u0002\t\u0003\u0004",
               new Object[]{"items_", LivekitPhoneNumber$PhoneNumber.class, "nextPageToken_", "totalCount_"}
            );
         case 3:
            return new LivekitPhoneNumber$ListPhoneNumbersResponse();
         case 4:
            return new ListPhoneNumbersResponseBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            Parser current = PARSER;
            Parser parser = current;
            if (current == null) {
               synchronized (LivekitPhoneNumber$ListPhoneNumbersResponse.class) {
                  current = PARSER;
                  parser = current;
                  if (current == null) {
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

   public LivekitPhoneNumber$PhoneNumber getItems(int index) {
      return (LivekitPhoneNumber$PhoneNumber)this.items_.get(index);
   }

   public int getItemsCount() {
      return this.items_.size();
   }

   public List<LivekitPhoneNumber$PhoneNumber> getItemsList() {
      return this.items_;
   }

   public PhoneNumberOrBuilder getItemsOrBuilder(int index) {
      return (PhoneNumberOrBuilder)this.items_.get(index);
   }

   public List<? extends PhoneNumberOrBuilder> getItemsOrBuilderList() {
      return this.items_;
   }

   public LivekitModels$TokenPagination getNextPageToken() {
      LivekitModels$TokenPagination pagination = this.nextPageToken_;
      if (pagination == null) {
         pagination = LivekitModels$TokenPagination.getDefaultInstance();
      }

      return pagination;
   }

   public int getTotalCount() {
      return this.totalCount_;
   }

   public boolean hasNextPageToken() {
      boolean hasToken;
      if (this.nextPageToken_ != null) {
         hasToken = true;
      } else {
         hasToken = false;
      }

      return hasToken;
   }

   static {
      LivekitPhoneNumber$ListPhoneNumbersResponse instance = new LivekitPhoneNumber$ListPhoneNumbersResponse();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(LivekitPhoneNumber$ListPhoneNumbersResponse.class, instance);
   }
}
