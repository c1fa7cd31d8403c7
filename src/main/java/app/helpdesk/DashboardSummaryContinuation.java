/*
 * Keeps the suspended state of ApiRepository.getDashboardSummary between suspension and
 * resumption.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for ApiRepository.getDashboardSummary.
public final class DashboardSummaryContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ApiRepository service;

   public DashboardSummaryContinuation(ApiRepository service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit on label marks the next getDashboardSummary call as a resumption that uses
      // this object's saved result.
      this.label |= Integer.MIN_VALUE;
      return this.service.getDashboardSummary(this);
   }
}
