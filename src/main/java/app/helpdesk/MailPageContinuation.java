/*
 * Carries the suspended state of ApiRepository.loadMailPage so the call can continue after a
 * suspension.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ApiRepository.loadMailPage.
public final class MailPageContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ApiRepository service;

   public MailPageContinuation(ApiRepository service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label makes the re-entered loadMailPage call resume from this
      // object's saved state.
      this.label |= Integer.MIN_VALUE;
      return this.service.loadMailPage(0, null, null, null, null, this);
   }
}
