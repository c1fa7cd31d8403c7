/*
 * Two-argument coroutine block whose only work, once run, is to ask the owner's peerFactory to
 * create a session and return that result directly.
 */
package app.webrtc;

import app.review.ResultUtils;

public final class CreateSessionSuspend extends g4.i_2 implements n4.p_2 {
   public final WebRtcEngine owner;

   public CreateSessionSuspend(WebRtcEngine owner, e4.d_2 completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final e4.d_2 b(e4.d_2 completion, Object value) {
      return new CreateSessionSuspend(this.owner, completion);
   }

   @Override
   public final Object h(Object scope, Object completion) {
      y4.w_2 coroutineScope = (y4.w_2)scope;
      // h makes a fresh copy bound to the given completion through b, then starts it with a4.y_2.a
      // as the incoming result.
      return ((CreateSessionSuspend)this.b((e4.d_2)completion, coroutineScope)).o(a4.y_2.a);
   }

   @Override
   public final Object o(Object result) {
      f4.a_2 suspended = f4.a_2.COROUTINE_SUSPENDED;
      // throwOnFailure runs on the incoming result before the factory is touched.
      ResultUtils.throwOnFailure(result);
      return this.owner.peerFactory.createSession();
   }
}
