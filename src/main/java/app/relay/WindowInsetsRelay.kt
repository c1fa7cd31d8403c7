/*
 * Window-insets listener of the chat screen's overlays, chosen by kind: 9 hands the insets of the
 * message action menu's full-screen layout to its ReactionsHost, which keeps the menu card inside
 * the safe area. The insets are passed on unchanged.
 */
package app.relay

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.call.ReactionsHost

class WindowInsetsRelay(private val kind: Int, private val target: Any) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (kind == 9) {
            return (target as ReactionsHost).onApplyWindowInsets(v, insets)
        }
        return insets
    }
}
