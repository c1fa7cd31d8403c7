/*
 * Carries the suspended state of FileUploader.request so the coroutine can continue it after a
 * suspension.
 */
package app.helpdesk;

import app.call.FileUploader;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for FileUploader.request.
public final class UploadContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final FileUploader service;

   public UploadContinuation(FileUploader service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks the re-entered upload call as a resumption from this
      // object's saved state.
      this.label |= Integer.MIN_VALUE;
      return this.service.request(null, null, null, this);
   }
}
