/*
 * Resume continuation for CallController.refreshCall; its fields carry that method's
 * state across a suspension.
 */
package app.call2;

import app.call.CallManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeI extends ContinuationImpl {
   public CallController controller;
   public int anchor;
   public Object itemData;
   public final CallController host;
   public CallManager record;

   public ResumeI(CallController host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.itemData = result;
      // The label is marked as resumed before re-entering, so the method continues from its saved
      // step instead of starting over.
      this.anchor |= Integer.MIN_VALUE;
      return this.host.refreshCall(null, 0, this);
   }
}
