/*
 * Resume continuation for PeerCall.handleSignaling. It keeps the peer call, the pending session
 * description and the awaited response across a suspension.
 */
package app.call2;

import livekit.org.webrtc.SessionDescription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeE extends ContinuationImpl {
   public PeerCall peerCall;
   public final PeerCall host;
   public Object responseMessage;
   public SessionDescription sdp;
   public int actionCode;

   public ResumeE(PeerCall host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.responseMessage = result;
      // The label is marked as a resumption before re-entering through the static method with null
      // in place of the other arguments.
      this.actionCode |= Integer.MIN_VALUE;
      return this.host.handleSignaling(null, null, this);
   }
}
