/*
 * Continuation for a suspended WebRtcEngine call. It stores the value it is resumed with, sets the
 * sign bit of state, and calls continueWith on the owner with itself so the engine can carry on.
 */
package app.webrtc;

import g4.c_2;

public final class SuspendContinuationA extends c_2 {
   public Object result;
   public int state;
   public final WebRtcEngine owner;

   public SuspendContinuationA(WebRtcEngine owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object o(Object result) {
      this.result = result;
      // marks the continuation as resumed
      this.state |= Integer.MIN_VALUE;
      return this.owner.continueWith(this);
   }
}
