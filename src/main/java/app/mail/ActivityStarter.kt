/*
 * Feeds every call UI state emission into a CallStateHandler bound to the activity.
 */
package app.mail

import ru.elmelia.nativeapp.MainActivity

internal suspend fun runActivityStarter(activity: MainActivity) {
    activity.getCallManager().stateFlow.collect(CallStateHandler(activity, 4))
}
