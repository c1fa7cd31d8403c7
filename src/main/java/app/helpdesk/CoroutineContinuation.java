/*
 * Continuation that carries getForumTopic's progress across suspensions. It keeps the last result
 * and a label, and on resumption hands itself back to getForumTopic on its owning ApiRepository.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoroutineContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ApiRepository owner;

   public CoroutineContinuation(ApiRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's top bit before re-entering getForumTopic with this same continuation.
      this.label |= -2147483648;
      return this.owner.getForumTopic(0, this);
   }
}
