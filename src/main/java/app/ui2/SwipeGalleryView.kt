/*
 * Shows remote items in a horizontal strip that PagerSnapHelper snaps one page at a time, with a
 * centered page counter below it. setData takes the first loaded batch, sizes the strip from the
 * item count, and refreshes the adapter and the counter. updateIndicator builds the counter from
 * the first visible position. pageItems holds items by page index, five items to a page.
 */
package app.ui2

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.helpdesk.PageData
import app.serial.ViewFactory
import ru.elmelia.nativeapp.MainActivity
import kotlin.math.min

// Горизонтальная дорожка страниц (PagerSnapHelper). Подсказка со счётчиком
// страниц — под дорожкой.
class SwipeGalleryView(
    val activity: MainActivity,
    val source: String,
    val loadPage: suspend (Int) -> PageData,
    val onSelect: (Any?) -> Any?,
) : LinearLayout(activity) {

    val density = ViewFactory(activity, 5)
    val recyclerView = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.HORIZONTAL,
            false,
        )
        itemAnimator = null
        isNestedScrollingEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    val hintView = density.createLabel(
        "",
        12,
        muted = true,
    ).apply {
        gravity = Gravity.CENTER
    }
    /**
     * Keyed by page index; setData clears it and stores only page 0.
     */
    val pageItems = mutableMapOf<Int, MutableList<Any?>>()
    val adapter = CompositeAdapter(this, 0)
    var itemCount = 0
    var pageCount = 0

    init {
        orientation = VERTICAL
        recyclerView.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // The height starts at 0 and setData sets it from the item count.
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, 0))
        addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, density.dp(28)))
        recyclerView.addOnScrollListener(ScrollStateListener(0, this))
    }

    fun setData(data: PageData) {
        val items = data.items
        // Takes the larger of the loaded count and the reported total. For example, 5 loaded of a
        // total of 12 gives itemCount 12 and pageCount (12+4)/5 = 3, and an empty result still
        // gives one page.
        itemCount = maxOf(items.size, data.total)
        pageCount = maxOf(1, (itemCount + 4) / 5)
        pageItems.clear()
        pageItems[0] = items
        // The strip shows at most five rows of 82dp, so 3 items give 246dp and 12 items give
        // 410dp; an empty list gets 76dp.
        recyclerView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            density.dp(if (itemCount == 0) 76 else 82 * min(itemCount, 5)),
        )
        adapter.notifyDataSetChanged()
        hintView.visibility = if (pageCount > 1) VISIBLE else GONE
        updateIndicator()
    }

    fun updateIndicator() {
        val layout = recyclerView.layoutManager as LinearLayoutManager
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the clamp turns it
        // into 0 and the label reads 1 / N.
        val position = layout.findFirstVisibleItemPosition()
                .coerceAtLeast(0)
                .coerceAtMost(pageCount - 1)
        hintView.text = "${position + 1} / $pageCount  ·  Листайте в сторону"
    }

    override fun onDetachedFromWindow() {
        // Cancels the job of every attached ThemeRowHolder before detaching; other holder types
        // are skipped.
        recyclerView.forEach {
            recyclerView.getChildViewHolder(it)?.let { holder ->
                (holder as? ThemeRowHolder)?.model?.cancel()
            }
        }
        super.onDetachedFromWindow()
    }
}
