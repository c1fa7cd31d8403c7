/*
 * Resume continuation for PeerCall.awaitReply. When the reply arrives, it stores it, flags the
 * resumption in the sign bit of seqNum and re-enters awaitReply.
 */
package app.call2;

import livekit.org.webrtc.SessionDescription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeC extends ContinuationImpl {
   public SessionDescription entrySpec;
   public final PeerCall host;
   public int seqNum;
   public PeerCall peerCall;
   public Object result;

   public ResumeC(PeerCall host, ContinuationImpl completion) {
      super(completion);
      this.host = host;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.seqNum |= Integer.MIN_VALUE;
      return this.host.awaitReply(this);
   }
}
