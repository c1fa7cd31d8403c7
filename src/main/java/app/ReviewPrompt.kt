/*
 * State of MainActivity's RuStore review prompt. MainActivity asks the installer once per session
 * and sets checked when the app came from RuStore ("ru.vk.store"); prefs holds the counters it keeps:
 * review_days (distinct days of use), last_use_day and last_review_day (epoch days).
 */
package app

import android.content.Context
import android.content.SharedPreferences
import ru.elmelia.nativeapp.MainActivity

class ReviewPrompt(val activity: MainActivity) {
    /** True once the installer was found to be RuStore, so the check is not repeated. */
    var checked: Boolean = false

    val prefs: SharedPreferences = activity.getSharedPreferences("review_prompt", Context.MODE_PRIVATE)
}
