/*
 * Stores the suspended state of ApiRepository.getLetter, keeping an address string across the
 * suspension point.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ApiRepository.getLetter.
public final class LetterContinuation extends ContinuationImpl {
   public String address;
   public Object result;
   public int label;
   public final ApiRepository service;

   public LetterContinuation(ApiRepository service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit on label makes the re-entered getLetter call resume from this object's saved
      // state.
      this.label |= Integer.MIN_VALUE;
      return this.service.getLetter(null, null, this);
   }
}
