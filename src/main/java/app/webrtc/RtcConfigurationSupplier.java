/*
 * Zero-argument supplier that captures an engine and an RTC configuration. Each call to a() asks
 * the engine's peerFactory for a connection built from that same configuration.
 */
package app.webrtc;

import livekit.org.webrtc.PeerConnection;

public final class RtcConfigurationSupplier extends o4.i_2 implements n4.a_2 {
   public final WebRtcEngine owner;
   public final PeerConnection.RTCConfiguration configuration;

   public RtcConfigurationSupplier(WebRtcEngine owner, PeerConnection.RTCConfiguration configuration) {
      super(0);
      this.owner = owner;
      this.configuration = configuration;
   }

   @Override
   public final Object a() {
      return this.owner.peerFactory.createConnection(this.configuration);
   }
}
