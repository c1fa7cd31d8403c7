/*
 * Groups eight one-argument callbacks in one class, with the behaviour picked by the kind fixed at
 * construction. Kinds 0 and 1 decode a nullable string into a kotlinx.serialization.json.a_2
 * value, using the shared JsonFormat held in a_2.a. Kinds 2 to 5 wrap a string as a JSON
 * primitive. Kind 6 maps exact boolean text to a literal and anything else to JSON null. The
 * default kind sets two flags on a JsonOptions builder. Instances hold only their final kind, so
 * the shared constants can be reused for any number of calls.
 */
package agent.serialization;

import base.Unit;

import functions.GroupClickListener;

import jsonutil.JsonFormat;
import jsonutil.JsonOptions;
import jsonutil.JsonPrimitives;
import jsonutil.LiteralValue;

import kotlinx.serialization.internal.InlineClassDescriptor;
import kotlinx.serialization.json.JsonNull;

import runtime.Intrinsics;
import runtime.Lambda;

public final class JsonParsingFunction extends Lambda implements GroupClickListener {
   public static final JsonParsingFunction JSON_OBJECT = new JsonParsingFunction(1, 0);
   public static final JsonParsingFunction JSON_ELEMENT = new JsonParsingFunction(1, 1);
   public static final JsonParsingFunction STRING_VALUE = new JsonParsingFunction(1, 2);
   public static final JsonParsingFunction NUMBER_VALUE = new JsonParsingFunction(1, 3);
   public static final JsonParsingFunction LONG_VALUE = new JsonParsingFunction(1, 4);
   public static final JsonParsingFunction FLOAT_VALUE = new JsonParsingFunction(1, 5);
   public static final JsonParsingFunction BOOLEAN_OR_NULL = new JsonParsingFunction(1, 6);
   public static final JsonParsingFunction JSON_CONFIG = new JsonParsingFunction(1, 7);
   public final int kind;

   public JsonParsingFunction(int arity, int kind) {
      super(arity);
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object p) {
      Object result;
      switch (this.kind) {
         case 0: {
            String it = (String)p;
            // A null string gives null instead of being passed to the decoder.
            if (it == null) {
               result = null;
            } else {
               JsonFormat json = io.livekit.android.room.types.a_2.a;
               // getClass() dereferences the shared format, so a null field throws
               // NullPointerException before any decoding starts.
               json.getClass();
               result = (kotlinx.serialization.json.a_2)json.decodeFromString(it, kotlinx.serialization.json.a_2.Companion.serializer());
            }
            break;
         }
         // Same steps as kind 0, so JSON_OBJECT and JSON_ELEMENT produce the same result type.
         case 1: {
            String it = (String)p;
            if (it == null) {
               result = null;
            } else {
               JsonFormat json = io.livekit.android.room.types.a_2.a;
               json.getClass();
               result = (kotlinx.serialization.json.a_2)json.decodeFromString(it, kotlinx.serialization.json.a_2.Companion.serializer());
            }
            break;
         }
         // Kinds 2 to 5 all make the same JsonPrimitives.of call, so the result does not depend on
         // which of those four constants was used.
         case 2:
            result = JsonPrimitives.of((String)p);
            break;
         case 3:
            result = JsonPrimitives.of((String)p);
            break;
         case 4:
            result = JsonPrimitives.of((String)p);
            break;
         case 5:
            result = JsonPrimitives.of((String)p);
            break;
         case 6: {
            String text = (String)p;
            if (text == null) {
               result = null;
            } else {
               Object booleanResult;
               // Matching is exact and case-sensitive: "true" gives true and "false" gives false,
               // while "True", "1" or "" all fall through to JSON null.
               if (text.equals("true")) {
                  booleanResult = true;
               } else if (text.equals("false")) {
                  booleanResult = false;
               } else {
                  booleanResult = null;
               }

               InlineClassDescriptor descriptor = JsonPrimitives.inlineDescriptor;
               if (booleanResult == null) {
                  result = JsonNull.INSTANCE;
               } else {
                  result = new LiteralValue(booleanResult, false);
               }
            }
            break;
         }
         // Any kind of 7 or above ends up here. The argument must be a JsonOptions builder, and
         // checkNotNullParameter rejects null before the fields are written.
         default: {
            JsonOptions options = (JsonOptions)p;
            Intrinsics.checkNotNullParameter(options, "$this$Json");
            // Both flags are switched on and nothing else is changed. The callback only mutates
            // the builder it receives, which is why it returns Unit.
            options.lenient = true;
            options.skipUnknownKeys = true;
            result = Unit.INSTANCE;
         }
      }

      return result;
   }
}
