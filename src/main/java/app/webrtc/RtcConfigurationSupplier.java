/*
 * Zero-argument supplier that captures a transport and an RTC configuration. Each call to invoke()
 * applies that same configuration to the transport's peer connection.
 */
package app.webrtc;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import io.livekit.android.room.PeerConnectionTransport;
import livekit.org.webrtc.PeerConnection;

public final class RtcConfigurationSupplier extends Lambda implements Function0 {
   public final PeerConnectionTransport owner;
   public final PeerConnection.RTCConfiguration configuration;

   public RtcConfigurationSupplier(PeerConnectionTransport owner, PeerConnection.RTCConfiguration configuration) {
      super(0);
      this.owner = owner;
      this.configuration = configuration;
   }

   @Override
   public final Object invoke() {
      return this.owner.getPeerConnection$livekit_android_sdk_release().setConfiguration(this.configuration);
   }
}
