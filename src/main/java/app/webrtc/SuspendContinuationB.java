/*
 * Continuation for a suspended RTCEngine.waitForBufferStatusLow call. It records the resumed input
 * and sets the sign bit of state, then calls owner.waitForBufferStatusLow again with a null first
 * argument and itself; request and client are not written here.
 */
package app.webrtc;

import livekit.LivekitModels.DataPacket.Kind;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.livekit.android.room.RTCEngine;

public final class SuspendContinuationB extends ContinuationImpl {
   public Object input;
   public int state;
   public Kind request;
   public RTCEngine client;
   public final RTCEngine owner;

   public SuspendContinuationB(RTCEngine owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object input) {
      this.input = input;
      // marks the continuation as resumed
      this.state |= Integer.MIN_VALUE;
      return this.owner.waitForBufferStatusLow$livekit_android_sdk_release(null, this);
   }
}
