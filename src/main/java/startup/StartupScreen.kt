/*
 * The screen shown while the app restores the saved session: the animated splash centred on the
 * startup background. It has no data of its own, so binding and reloading do nothing.
 */
package startup

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.mail.AppState
import app.serial.ViewFactory
import app.ui2.PanelContent
import app.ui2.SplashView
import ru.elmelia.nativeapp.MainActivity

class StartupScreen(activity: MainActivity) : PanelContent {
    private val views = ViewFactory(activity)
    private val root = FrameLayout(activity)

    init {
        root.setBackgroundColor(activity.getColor(2131034899))
        root.addView(SplashView(activity), FrameLayout.LayoutParams(views.dp(104), views.dp(104), Gravity.CENTER))
    }

    override fun bind(appState: AppState) = Unit

    override fun getView(): View = root

    override fun hasData(): Boolean = false

    override fun reload() = Unit
}
