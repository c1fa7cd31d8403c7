/*
 * Turns the video tracks of one call into the two renderer bindings that CallState carries. The
 * transport hands over its main remote track, a second remote track (a presentation) and its own
 * camera track; each present track is wrapped by the transport's bind function (PeerCall.feed or
 * LiveKitCallMedia.feed), the presentation linked behind the main track as its next binding. The
 * result is (remote, local): the remote chain, or null without remote video, and the camera
 * binding, or null while the camera is off.
 */
package app.call2

class VideoFeed<T : Any>(private val bind: (T, Boolean, RendererBinding?) -> RendererBinding) {
    fun compute(track: T?, presentation: T?, camera: T?): Pair<RendererBinding?, RendererBinding?> {
        // A presentation without a main track is shown on its own.
        val second = presentation?.let { bind(it, false, null) }
        val remote = track?.let { bind(it, false, second) } ?: second
        // Only the local camera binding is marked attached; it is shown mirrored.
        val local = camera?.let { bind(it, true, null) }
        return remote to local
    }
}
