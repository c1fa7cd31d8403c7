/*
 * Resume continuation for CallManager.fetchActiveCall. It saves the awaited result and re-enters
 * that method with itself as the only argument.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeF extends ContinuationImpl {
   public int anchor;
   public Object delivery;
   public final CallManager host;
   public CallManager callManager;

   public ResumeF(CallManager host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.delivery = result;
      // Mark that the continuation is being resumed
      this.anchor |= Integer.MIN_VALUE;
      return this.host.fetchActiveCall(this);
   }
}
