/*
 * Resume continuation for CallManager.fetchCall. On resumption it stores the result, sets the sign
 * bit of breakpoint and calls fetchCall again with 0 and itself.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeL extends ContinuationImpl {
   public Object inbox;
   public int breakpoint;
   public final CallManager host;
   public CallManager callManager;

   public ResumeL(CallManager host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.inbox = result;
      this.breakpoint |= Integer.MIN_VALUE;
      return this.host.fetchCall(0, this);
   }
}
