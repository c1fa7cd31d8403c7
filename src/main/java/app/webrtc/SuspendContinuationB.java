/*
 * Continuation for a suspended a_2.s call. It records the resumed input and sets the sign bit of
 * state, then calls owner.s again with a null first argument and itself; request and client are
 * not written here.
 */
package app.webrtc;

import app.protocol.ProtocolRequest;
import g4.c_2;
import io.livekit.android.room.a_2;

public final class SuspendContinuationB extends c_2 {
   public Object input;
   public int state;
   public ProtocolRequest request;
   public a_2 client;
   public final a_2 owner;

   public SuspendContinuationB(a_2 owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object o(Object input) {
      this.input = input;
      // marks the continuation as resumed
      this.state |= Integer.MIN_VALUE;
      return this.owner.s(null, this);
   }
}
