/*
 * Builds a RendererBinding from a track, an attached flag and a next link, with the owner taken
 * from the inherited field h. Variant 0 makes kind 0 bindings that pair LiveKitCallMedia with an
 * S_2 track; any other variant makes kind 1 bindings that pair PeerCall with a VideoTrack.
 */
package app.call2;

import P3.S_2;
import livekit.org.webrtc.VideoTrack;
import n4.q_2;
import o4.g_2;
import o4.h_2;

public final class RendererBindingFactory extends g_2 implements q_2 {
    // Kind of RendererBinding that f creates.
    public final int variant;

    public RendererBindingFactory(int arity, Object receiver, Class type, String name, String signature, int flags, int variant) {
        super(arity, flags, type, receiver, name, signature);
        this.variant = variant;
    }

    @Override
    public final Object f(Object track, Object attached, Object next) {
        switch (variant) {
            case 0:
                S_2 p0 = (S_2) track;
                // Unboxing throws NullPointerException if attached is null. The three arguments
                // are then reordered into the constructor's attached, next, target, sink order.
                boolean p1_call2 = ((Boolean) attached).booleanValue();
                RendererBinding p2_call2 = (RendererBinding) next;
                h_2.e(p0, "p0");
                LiveKitCallMedia media_call2 = (LiveKitCallMedia) this.h;
                media_call2.getClass();
                return new RendererBinding(p1_call2, p2_call2, media_call2, p0, 0);
            default:
                VideoTrack p0_call2 = (VideoTrack) track;
                boolean p1 = ((Boolean) attached).booleanValue();
                RendererBinding p2 = (RendererBinding) next;
                h_2.e(p0_call2, "p0");
                PeerCall peer_call2 = (PeerCall) this.h;
                peer_call2.getClass();
                // Kind 1 is fixed here, but RendererBinding treats every non-zero kind the same
                // way.
                return new RendererBinding(p1, p2, peer_call2, p0_call2, 1);
        }
    }
}
