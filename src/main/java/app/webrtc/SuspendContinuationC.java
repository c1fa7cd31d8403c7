/*
 * Continuation for a suspended RegionUrlProvider.fetchRegionSettings call. It stores the resume
 * value, sets the sign bit of state and calls fetchRegionSettings on the fixed repository with
 * itself; owner is not written here.
 */
package app.webrtc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.livekit.android.room.RegionUrlProvider;

public final class SuspendContinuationC extends ContinuationImpl {
   public Object result;
   public int state;
   public RegionUrlProvider owner;
   public final RegionUrlProvider repository;

   public SuspendContinuationC(RegionUrlProvider repository, Continuation completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the continuation as resumed
      this.state |= Integer.MIN_VALUE;
      try {
      return this.repository.fetchRegionSettings(this);
      } catch (io.livekit.android.room.RoomException.ConnectException e) {
         // invokeSuspend cannot declare the checked ConnectException, so it goes on wrapped.
         throw new IllegalStateException(e);
      }
   }
}
