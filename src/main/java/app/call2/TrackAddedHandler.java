/*
 * Coroutine body that runs a stored action on a peer call's scope, unless that call has been
 * closed. Each launch gets a fresh instance through create.
 */
package app.call2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TrackAddedHandler extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PeerCall owner;
   public final Function0 till;

   public TrackAddedHandler(PeerCall owner, Function0 till, Continuation completion) {
      // Arity 2 matches the scope-and-continuation shape of a launched block.
      super(2, completion);
      this.owner = owner;
      this.till = till;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new TrackAddedHandler(this.owner, this.till, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Builds a new instance for this run and starts it at once with Unit as the initial result.
      return ((TrackAddedHandler)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   // Runs the action unless the call has already been closed
   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the coroutine was started with a failure result, before any action runs.
      ResultKt.throwOnFailure(result);
      // closed is read when the coroutine runs, not when it is launched, so an event queued before
      // the close is still dropped.
      if (!this.owner.getClosed()) {
         this.till.invoke();
      }

      return Unit.INSTANCE;
   }
}
