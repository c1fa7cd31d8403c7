/*
 * Holds the suspended state of ApiRepository.getMailbox until the coroutine is resumed.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ApiRepository.getMailbox.
public final class MailboxContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ApiRepository service;

   public MailboxContinuation(ApiRepository service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marking the sign bit of label tells the re-entered getMailbox call to resume from this
      // saved state.
      this.label |= Integer.MIN_VALUE;
      return this.service.getMailbox(0, false, this);
   }
}
