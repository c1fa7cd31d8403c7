/*
 * A short notice shown as a system toast. The first argument is the toast duration the callers
 * pick: 0 (Toast.LENGTH_SHORT) for a quick confirmation or hint, 1 (Toast.LENGTH_LONG) for an
 * error or a longer text the user should have time to read. show() displays it on the main thread.
 */
package app.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class ErrorToast @JvmOverloads constructor(
    @JvmField val duration: Int = Toast.LENGTH_SHORT,
    @JvmField val context: Context,
    @JvmField val message: CharSequence,
) {
    fun show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, duration).show() }
        }
    }
}
