/*
 * Builds a RendererBinding from a track, an attached flag and a next link, with the owner taken
 * from the inherited field receiver. Variant 0 makes kind 0 bindings that pair LiveKitCallMedia with a
 * LiveKit VideoTrack; any other variant makes kind 1 bindings that pair PeerCall with a VideoTrack.
 */
package app.call2;

import io.livekit.android.room.track.VideoTrack;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class RendererBindingFactory extends FunctionReferenceImpl implements Function3 {
    // Kind of RendererBinding that invoke creates.
    public final int variant;

    public RendererBindingFactory(int arity, Object receiver, Class type, String name, String signature, int flags, int variant) {
        super(arity, receiver, type, name, signature, flags);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object track, Object attached, Object next) {
        switch (variant) {
            case 0:
                VideoTrack p0 = (VideoTrack) track;
                // Unboxing throws NullPointerException if attached is null. The three arguments
                // are then reordered into the constructor's attached, next, target, sink order.
                boolean p1_call2 = ((Boolean) attached).booleanValue();
                RendererBinding p2_call2 = (RendererBinding) next;
                Intrinsics.checkNotNullParameter(p0, "p0");
                LiveKitCallMedia media_call2 = (LiveKitCallMedia) this.receiver;
                media_call2.getClass();
                return new RendererBinding(p1_call2, p2_call2, media_call2, p0, 0);
            default:
                livekit.org.webrtc.VideoTrack p0_call2 = (livekit.org.webrtc.VideoTrack) track;
                boolean p1 = ((Boolean) attached).booleanValue();
                RendererBinding p2 = (RendererBinding) next;
                Intrinsics.checkNotNullParameter(p0_call2, "p0");
                PeerCall peer_call2 = (PeerCall) this.receiver;
                peer_call2.getClass();
                // Kind 1 is fixed here, but RendererBinding treats every non-zero kind the same
                // way.
                return new RendererBinding(p1, p2, peer_call2, p0_call2, 1);
        }
    }
}
