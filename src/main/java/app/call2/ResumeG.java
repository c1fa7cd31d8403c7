/*
 * Resume continuation for CallController.openIncomingCall. Its fields keep that method's saved state,
 * and it re-enters the method when the awaited result arrives.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeG extends ContinuationImpl {
   public CallController controller;
   public CallManager record;
   public int anchor;
   public Object entryPack;
   public final CallController host;
   public int desiredPriority;

   public ResumeG(CallController host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Store the result the coroutine resumed with
      this.entryPack = result;
      // Setting the sign bit lets the re-entered method tell a resumption apart from a fresh call
      // with this object.
      this.anchor |= Integer.MIN_VALUE;
      return this.host.openIncomingCall(0, null, this);
   }
}
