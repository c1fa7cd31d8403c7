/*
 * Returns one of three shared serializer singletons through a single Action type. The kind fixed
 * at construction picks it: 0 gives the agent input serializer, 1 the output serializer, and any
 * other value the SDK state serializer.
 */
package agent.serialization;

import io.livekit.android.room.types.AgentInputSerializer;
import io.livekit.android.room.types.AgentOutputSerializer;
import io.livekit.android.room.types.AgentSdkStateSerializer;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AgentSerializerProvider extends Lambda implements Function0 {
   public static final AgentSerializerProvider INPUT = new AgentSerializerProvider(0, 0);
   public static final AgentSerializerProvider OUTPUT = new AgentSerializerProvider(0, 1);
   public static final AgentSerializerProvider SDK_STATE = new AgentSerializerProvider(0, 2);
   public final int kind;

   public AgentSerializerProvider(int arity, int kind) {
      super(arity);
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return AgentInputSerializer.INSTANCE;
         case 1:
            return AgentOutputSerializer.INSTANCE;
         // Every kind other than 0 or 1 lands here, so a new kind without its own case also gets
         // the SDK state serializer.
         default:
            return AgentSdkStateSerializer.INSTANCE;
      }
   }
}
