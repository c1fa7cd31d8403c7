/*
 * Receives WebRTC peer connection events for one PeerCall and turns the ones it handles into
 * coroutines on the call's scope, so no work runs inside the callback itself. Added tracks and ICE
 * connection changes go through TrackAddedHandler, which skips them once the call is closed. New
 * ICE candidates are sent through IceCandidateSender, and all other events are ignored.
 */
package app.call2;

import app.mail.ActionDispatcher;

import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.MediaStream;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.RtpReceiver;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/// Forwards peer connection events to the call's coroutine scope
public final class PeerObserver implements PeerConnection.Observer {
   public final PeerCall host;

   public PeerObserver(PeerCall host) {
      this.host = host;
   }

   /**
    * onAddStream is ignored; added media is handled per track in onAddTrack.
    */
   @Override
   public final void onAddStream(MediaStream stream) {
   }

   @Override
   public final void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
      PeerCall call = this.host;
      // ActionDispatcher mode 2 carries the receiver, while mode 1 in onIceConnectionChange
      // carries the connection state.
      ActionDispatcher action = new ActionDispatcher(2, receiver, call);
      TrackAddedHandler handler = new TrackAddedHandler(call, action, null);
      BuildersKt.launch(call.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, handler);
   }

   @Override
   public final void onDataChannel(DataChannel channel) {
   }

   @Override
   public final void onIceCandidate(IceCandidate candidate) {
      PeerCall call = this.host;
      // Candidates are launched without the closed check that the other two handled events get.
      BuildersKt.launch(call.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IceCandidateSender(call, candidate));
   }

   @Override
   public final void onIceCandidatesRemoved(IceCandidate[] candidates) {
   }

   @Override
   public final void onIceConnectionChange(PeerConnection.IceConnectionState state) {
      PeerCall call = this.host;
      ActionDispatcher action = new ActionDispatcher(1, state, call);
      TrackAddedHandler handler = new TrackAddedHandler(call, action, null);
      BuildersKt.launch(call.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, handler);
   }

   @Override
   public final void onIceConnectionReceivingChange(boolean receiving) {
   }

   @Override
   public final void onIceGatheringChange(PeerConnection.IceGatheringState state) {
   }

   @Override
   public final void onRemoveStream(MediaStream stream) {
   }

   @Override
   public final void onRenegotiationNeeded() {
   }

   @Override
   public final void onSignalingChange(PeerConnection.SignalingState state) {
   }
}
