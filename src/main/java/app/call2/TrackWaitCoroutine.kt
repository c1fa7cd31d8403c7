package app.call2

import app.webrtc.EventCollector
import app.webrtc.Room
import kotlinx.coroutines.CoroutineScope

// Forwards the room's events to the call media until the coroutine is cancelled
internal fun collectRoomEvents(
    room: Room,
    media: LiveKitCallMedia,
): suspend CoroutineScope.() -> Unit = {
    room.events.flow.collect(EventCollector(2, media))
}
