/*
 * Collects the application cache's state flow with a mode-0 handler, recreating the activity on
 * each emission.
 */
package app.mail

import ru.elmelia.nativeapp.BlypApplication
import ru.elmelia.nativeapp.MainActivity

suspend fun startup(activity: MainActivity): Nothing =
    (activity.application as BlypApplication).cache.changes.collect(CallStateHandler(activity, 0))
