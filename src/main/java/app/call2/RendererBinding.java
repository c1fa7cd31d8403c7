/*
 * Links one video track to the object that owns it, and lets a renderer be attached to or detached
 * from that track. The kind field picks the branch in every method: kind 0 pairs a
 * LiveKitCallMedia with a LiveKit VideoTrack, and any other kind pairs a PeerCall with a WebRTC VideoTrack. The
 * next field chains one binding to another.
 */
package app.call2;

import android.util.Log;
import io.livekit.android.room.Room;
import kotlin.jvm.internal.Intrinsics;
import livekit.org.webrtc.RendererCommon;
import livekit.org.webrtc.SurfaceViewRenderer;
import livekit.org.webrtc.VideoTrack;

public final class RendererBinding {
    // 0: target is a LiveKitCallMedia and sink a LiveKit VideoTrack; otherwise a PeerCall and a WebRTC VideoTrack.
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

    public final void attach(SurfaceViewRenderer renderer) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(renderer, "renderer");
                // Room setup is skipped while the owner has no room, but the renderer is still
                // added to the track below.
                Room room = ((LiveKitCallMedia) target).getRoom();
                if (room != null) {
                    renderer.init(room.getLkObjects().getEglBase().getEglBaseContext(), null);
                    renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    renderer.setEnableHardwareScaler(false);
                }
                ((io.livekit.android.room.track.VideoTrack) sink).addRenderer(renderer);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(renderer, "renderer");
                // Unlike kind 0, this branch has no room check and leaves the hardware scaler
                // setting untouched.
                renderer.init(((PeerCall) target).getTrackStateHolder().getEglBaseContext(), null);
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                ((VideoTrack) sink).addSink(renderer);
                return;
            }
        }
    }

    public final void detach(SurfaceViewRenderer renderer) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(renderer, "renderer");
                ((io.livekit.android.room.track.VideoTrack) sink).removeRenderer(renderer);
                renderer.release();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(renderer, "renderer");
                VideoTrack sink_call2 = (VideoTrack) sink;
                // Any Throwable from removing the renderer is only logged, so renderer.release()
                // still runs. Kind 0 has no such guard.
                try {
                    sink_call2.removeSink(renderer);
                } catch (Throwable error_call2) {
                    Log.w("RendererBinding", error_call2);
                }
                renderer.release();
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
