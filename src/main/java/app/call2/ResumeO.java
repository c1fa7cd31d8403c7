/*
 * Resume continuation for CallManager.fetchIceServers. The awaited value goes into parsedItem, and
 * the sign bit of matchScore marks the re-entry as a resumption.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeO extends ContinuationImpl {
   public int matchScore;
   public Object parsedItem;
   public final CallManager host;

   public ResumeO(CallManager host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.parsedItem = result;
      this.matchScore |= Integer.MIN_VALUE;
      return this.host.fetchIceServers(this);
   }
}
