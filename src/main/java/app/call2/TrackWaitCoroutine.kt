package app.call2

import io.livekit.android.room.Room
import kotlinx.coroutines.CoroutineScope

// Forwards the room's events to the call media until the coroutine is cancelled
internal fun collectRoomEvents(
    room: Room,
    media: LiveKitCallMedia,
): suspend CoroutineScope.() -> Unit = {
    room.events.events.collect { media.updateActiveSpeaker() }
}
