/*
 * Resume continuation for CallManager.startAudioCall. It stores the awaited result in moveData,
 * flags the resumption in vectorMagnitude and re-enters with a null first argument.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeY extends ContinuationImpl {
   public Object moveData;
   public int vectorMagnitude;
   public CallManager callManager;
   public final CallManager host;

   public ResumeY(CallManager host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.moveData = result;
      this.vectorMagnitude |= Integer.MIN_VALUE;
      return this.host.startAudioCall(null, this);
   }
}
