/*
 * Saves the suspended state of ApiRepository.getGroupMembers, including a PendingEntry that is
 * kept across the suspension point.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ApiRepository.getGroupMembers.
public final class GroupMembersContinuation extends ContinuationImpl {
   public Object pending;
   public Object result;
   public int label;
   public final ApiRepository service;

   public GroupMembersContinuation(ApiRepository service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label makes the re-entered getGroupMembers call resume from this
      // object rather than start fresh.
      this.label |= Integer.MIN_VALUE;
      return this.service.getGroupMembers(0, this);
   }
}
