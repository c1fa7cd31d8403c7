/*
 * Continuation for a suspended SessionRepository.load call. It stores the resume value, sets the
 * sign bit of state and calls load on the fixed repository with itself; owner is not written here.
 */
package app.webrtc;

import g4.c_2;

public final class SuspendContinuationC extends c_2 {
   public Object result;
   public int state;
   public SessionRepository owner;
   public final SessionRepository repository;

   public SuspendContinuationC(SessionRepository repository, c_2 completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object o(Object result) {
      this.result = result;
      // marks the continuation as resumed
      this.state |= Integer.MIN_VALUE;
      return this.repository.load(this);
   }
}
