/*
 * The main activity's fixed view tree, built in code. The root is the DrawerLayout: its main child
 * stacks the toolbar over a frame in which the content frame fills the space and the bottom bar
 * floats at the bottom edge; the side menu container is the start drawer and the notification
 * container the end drawer.
 */
package bindings

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.appbar.MaterialToolbar
import androidx.drawerlayout.widget.DrawerLayout
import ru.elmelia.nativeapp.ui.NativeBottomBar

class ActivityMainBinding private constructor(
    @JvmField val drawerLayout: DrawerLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val content: FrameLayout,
    @JvmField val bottomBar: NativeBottomBar,
    @JvmField val sideMenuContainer: FrameLayout,
    @JvmField val notificationContainer: FrameLayout,
) {
    @JvmField
    val root: DrawerLayout = drawerLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val context = inflater.context
            val drawerLayout = DrawerLayout(context)
            val main = LinearLayout(context)
            main.orientation = LinearLayout.VERTICAL
            val toolbar = MaterialToolbar(context)
            main.addView(toolbar, LinearLayout.LayoutParams(-1, -2))
            val frame = FrameLayout(context)
            val content = FrameLayout(context)
            frame.addView(content, FrameLayout.LayoutParams(-1, -1))
            val bottomBar = NativeBottomBar(context, null)
            frame.addView(bottomBar, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            main.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
            drawerLayout.addView(main, DrawerLayout.LayoutParams(-1, -1))
            val sideMenuContainer = FrameLayout(context)
            drawerLayout.addView(sideMenuContainer, DrawerLayout.LayoutParams(-2, -1, Gravity.START))
            val notificationContainer = FrameLayout(context)
            drawerLayout.addView(notificationContainer, DrawerLayout.LayoutParams(-1, -1, Gravity.END))
            return ActivityMainBinding(drawerLayout, toolbar, content, bottomBar, sideMenuContainer, notificationContainer)
        }
    }
}
