/*
 * Adjusts child sizes just before each measure pass, in one of two modes fixed by the constructor.
 * Mode 0 sets every child's height to half the width left after a 10dp gap. Mode 1 caps bubble
 * width and walks all descendants, constraining views by their tag. Both modes change layout
 * params first and then call super.onMeasure, so the standard measure pass uses the new sizes.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.serial.ViewFactory
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AnnouncementsPanel as ScreenHost
import ru.elmelia.nativeapp.MainActivity

class BubbleLayout : LinearLayout {
    // 0: grid row sized from the screen host, 1: message bubble column
    @JvmField
    val kind: Int
    @JvmField
    val payload: Any
    constructor(host: ScreenHost, activity: MainActivity) : super(activity) {
        kind = 0
        payload = host
    }

    constructor(adapter: MessageAdapter, activity: MainActivity) : super(activity) {
        kind = 1
        payload = adapter
        orientation = VERTICAL
        layoutParams = RecyclerView.LayoutParams(-1, -2)
        val density = adapter.activity.resources.displayMetrics.density
        // Bottom padding is 12dp converted to pixels, e.g. 36px at density 3.
        setPadding(0, 0, 0, (12 * density).toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (kind) {
            0 -> {
                val host = payload as ScreenHost
                val spacing = host.viewFactory.dp(10)
                // Two panes share the width minus one gap, e.g. (1080 - 30) / 2 = 525px; that
                // value becomes each child's height.
                val paneW = (MeasureSpec.getSize(widthMeasureSpec) - spacing) / 2
                for (i in 0 until childCount) {
                    getChildAt(i).layoutParams.height = paneW
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
            else -> {
                val adapter = payload as MessageAdapter
                val vf = ViewFactory(adapter.activity, 5)
                val parentW = MeasureSpec.getSize(widthMeasureSpec)

                val relativeMax = (parentW * 0.82f).toInt()
                val absoluteMax = vf.dp(320)
                // The tighter cap wins, e.g. parentW 1000 gives 820 against dp(320), which is 960
                // at density 3, so 820 is used.
                val bubbleMaxW = minOf(relativeMax, absoluteMax)

                for (i in 0 until childCount) {
                    constrainWidths(bubbleMaxW, vf, getChildAt(i))
                }

                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    companion object {
        // Walks the view tree and caps tagged text/photo views to the bubble width
        @JvmStatic
        fun constrainWidths(maxW: Int, vf: ViewFactory, view: View) {
            if (view is TextView) {
                if (view.tag == "message_body_text") {
                    view.maxWidth = maxW - vf.dp(20)
                }
                if (view.tag == "message_meta_name") {
                    val row = view.parent as ViewGroup
                    val time = row.findViewWithTag<TextView>("message_meta_time")
                    val avail = maxW - vf.dp(28)
                    // With no time view in the row, timeW is 0 and the name gets all of the
                    // available width.
                    val timeW = time?.paint?.measureText(time.text.toString())?.toInt() ?: 0
                    val nameMax = avail - timeW
                    // The name is never narrower than 16dp, even if a long time string uses up the
                    // row.
                    view.maxWidth = if (nameMax < vf.dp(16)) vf.dp(16) else nameMax
                }
                if (view.tag == "message_file_name") {
                    view.maxWidth = maxW - vf.dp(20)
                }
            }
            if (view.tag == "photo_container") {
                val avail = maxW - vf.dp(20)
                // Photo width is floored at 80dp.
                view.layoutParams.width = if (avail < vf.dp(80)) vf.dp(80) else avail
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    constrainWidths(maxW, vf, view.getChildAt(i))
                }
            }
        }
    }
}

private val ScreenHost.viewFactory: ViewFactory get() = ui
