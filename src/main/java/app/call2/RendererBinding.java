/*
 * Links one video track to the object that owns it, and lets a renderer be attached to or detached
 * from that track. The kind field picks the branch in every method: kind 0 pairs a
 * LiveKitCallMedia with an S_2 track, and any other kind pairs a PeerCall with a VideoTrack. The
 * next field chains one binding to another.
 */
package app.call2;

import G3.b_2;
import H3.Q0_2;
import H5.a_2;
import P3.S_2;
import livekit.org.webrtc.RendererCommon;
import livekit.org.webrtc.VideoTrack;
import o4.h_2;

public final class RendererBinding {
    // 0: target is a LiveKitCallMedia and sink an S_2 track; otherwise a PeerCall and a VideoTrack.
    public final int kind;

    public final SignalTransport target;
    public final Object sink;
    public final boolean attached;
    public final RendererBinding next;

    public RendererBinding(boolean attached, RendererBinding next, SignalTransport target, Object sink, int kind) {
        this.kind     = kind;
        this.target   = target;
        this.sink     = sink;
        this.attached = attached;
        this.next     = next;
    }

    public final void attach(b_2 renderer) {
        switch (kind) {
            case 0: {
                h_2.e(renderer, "renderer");
                // Room setup is skipped while the owner has no room, but the renderer is still
                // added to the track below.
                Q0_2 room = ((LiveKitCallMedia) target).room;
                if (room != null) {
                    b_2.a(renderer, room.b.m());
                    renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    renderer.setEnableHardwareScaler(false);
                }
                ((S_2) sink).f(renderer);
                return;
            }
            default: {
                h_2.e(renderer, "renderer");
                // Unlike kind 0, this branch has no room check and leaves the hardware scaler
                // setting untouched.
                b_2.a(renderer, ((PeerCall) target).trackStateHolder.m());
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                ((VideoTrack) sink).h(renderer);
                return;
            }
        }
    }

    public final void detach(b_2 renderer) {
        switch (kind) {
            case 0: {
                h_2.e(renderer, "renderer");
                ((S_2) sink).h(renderer);
                renderer.c();
                return;
            }
            default: {
                h_2.e(renderer, "renderer");
                VideoTrack sink_call2 = (VideoTrack) sink;
                // Any Throwable from removing the renderer is handed to a_2.i, so renderer.c()
                // still runs. Kind 0 has no such guard.
                try {
                    sink_call2.i(renderer);
                } catch (Throwable error_call2) {
                    a_2.i(error_call2);
                }
                renderer.c();
                return;
            }
        }
    }

    /**
     * Both kinds return the same next link.
     */
    public final RendererBinding getNext() {
        switch (kind) {
            case 0:
                return next;
            default:
                return next;
        }
    }
}
