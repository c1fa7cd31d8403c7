/*
 * Two-argument coroutine block whose only work, once run, is to ask the owner's peer connection for
 * its connection state and return that result directly.
 */
package app.webrtc;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import io.livekit.android.room.PeerConnectionTransport;

public final class CreateSessionSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PeerConnectionTransport owner;

   public CreateSessionSuspend(PeerConnectionTransport owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new CreateSessionSuspend(this.owner, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      // invoke makes a fresh copy bound to the given completion through create, then starts it
      // with Unit as the incoming result.
      return ((CreateSessionSuspend)this.create(coroutineScope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // throwOnFailure runs on the incoming result before the factory is touched.
      ResultKt.throwOnFailure(result);
      return this.owner.getPeerConnection$livekit_android_sdk_release().connectionState();
   }
}
