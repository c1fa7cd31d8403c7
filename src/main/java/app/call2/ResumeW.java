/*
 * Resume continuation for CallManager.respondToCall. After storing the result and setting the sign
 * bit of seqNum, it re-enters with 0, false and itself.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeW extends ContinuationImpl {
   public final CallManager host;
   public CallManager callManager;
   public Object anchorVector;
   public int seqNum;

   public ResumeW(CallManager host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.anchorVector = result;
      this.seqNum |= Integer.MIN_VALUE;
      return this.host.respondToCall(0, false, this);
   }
}
