/*
 * Continuation for a suspended PeerConnectionTransport.connectionState call. It stores the value it
 * is resumed with, sets the sign bit of state, and calls connectionState on the owner with itself so
 * the transport can carry on.
 */
package app.webrtc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.livekit.android.room.PeerConnectionTransport;

public final class SuspendContinuationA extends ContinuationImpl {
   public Object result;
   public int state;
   public final PeerConnectionTransport owner;

   public SuspendContinuationA(PeerConnectionTransport owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the continuation as resumed
      this.state |= Integer.MIN_VALUE;
      return this.owner.connectionState(this);
   }
}
