/*
 * Adapts a peer-connection factory to a one-argument callback that takes a media type and returns
 * the factory's RTP sender capabilities for it.
 */
package rtc;

import livekit.org.webrtc.MediaStreamTrack;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.RtpCapabilities;

public final class SenderCapabilitiesQuery extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final PeerConnectionFactory factory;

    public SenderCapabilitiesQuery(PeerConnectionFactory factory) {
        // Passes 1 to the Lambda base, matching the single argument of the callback.
        super(1);
        this.factory = factory;
    }

    @Override
    public final Object invoke(Object value) {
        MediaStreamTrack.MediaType type = (MediaStreamTrack.MediaType) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "mediaType");
        // Null arguments are rejected above, and the factory's result is null-checked before it is
        // returned.
        RtpCapabilities capabilities = factory.getRtpSenderCapabilities(type);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(capabilities, "getRtpSenderCapabilities(...)");
        return capabilities;
    }
}
