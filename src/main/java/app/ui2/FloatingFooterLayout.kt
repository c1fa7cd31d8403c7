/*
 * Pins a footer column to the bottom of the frame over a content column. It keeps a separate
 * scroll view's bottom padding in step with the footer height, so the last content can scroll out
 * from under the footer. updateInsets does all the sizing and runs after every layout of this
 * frame and every layout change of the footer. It also sizes and shows a shadow view behind a
 * visible, non-empty footer. The scroll view's original bottom padding is stored once in a view
 * tag, and every later padding is computed from it, so repeated calls never accumulate.
 */
package app.ui2

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.serial.ViewFactory
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

// ─── Оверлейная поддержка плавающего footer ───────────────────────────────────

/**
 * FrameLayout, в котором footer прижат к нижнему краю поверх [content].
 * Нижний padding у [scroll] подстраивается под высоту footer,
 * а под footer показывается тень.
 */
internal class FloatingFooterLayout(context: MainActivity) : FrameLayout(context) {
    private val factory = ViewFactory(context, 5)

    /** Куда укладывать основную часть контента. */
    val content: LinearLayout = factory.contentColumn(0)

    /** Куда укладывать footer-часть. Tag `"content_floating_footer"`. */
    val footer: LinearLayout

    /** Ссылка на скролл-вью, нижний padding которого корректируется под footer. */
    var scroll: View? =
        null
        set(value) {
            // Assigning scroll does not adjust padding by itself; the next layout pass calls
            // updateInsets.
            field = value
        }

    /** Добавка к нижнему padding у [scroll], когда footer скрыт или пуст. */
    private var baseBottomInset = 0

    private val shadow: View

    init {
        footer = factory.contentColumn(0).apply {
            tag = "content_floating_footer"
            // This padding is inside footer, so it counts toward footer.height and therefore
            // toward the scroll inset.
            setPadding(factory.dp(12), 0, factory.dp(12), factory.dp(8))
        }

        // Тень под footer: показывается, только когда footer виден и не пуст.
        shadow = View(context).apply {
            background = ThemeManager.createGradientBackground(context, false, false)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            visibility = GONE
        }

        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The shadow starts with zero height until updateInsets sizes it, and it is added before
        // footer so it draws beneath it.
        addView(shadow, LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM))
        addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        // При layout footer — синхронизировать отступ scroll-а.
        footer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateInsets()
        }
    }

    /**
     * Добавляет к нижнему padding scroll-а высоту footer
     * и запоминает исходное значение padding.
     */
    fun updateInsets() {
        // Without a scroll view nothing is adjusted, not even the shadow.
        val sv = scroll ?: return
        val footer = footer
        val params = footer.layoutParams as LayoutParams
        val frameFooterGap = params.bottomMargin
        // A visible footer with no children counts as hidden, so an empty footer takes no space.
        val footerVisible = footer.isVisible && footer.childCount > 0
        // Example: a footer 120 px high with bottomMargin 0 gives footerH 120; a hidden footer
        // falls back to baseBottomInset.
        val footerH = if (footerVisible) (footer.height + frameFooterGap) else baseBottomInset
        // The shadow is 32dp taller than the footer area, so it reaches 32dp above the footer's
        // top edge.
        val shadowH = if (footerVisible) factory.dp(32) + footerH else 0
        shadow.visibility = if (footerVisible) VISIBLE else GONE
        // New LayoutParams are set only when the height differs, because each change requests a
        // layout that calls updateInsets again.
        if (shadow.layoutParams.height != shadowH) {
            shadow.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, shadowH, Gravity.BOTTOM)
        }

        // Базовый нижний отступ = текущий paddingBottom scroll-а.
        // Запоминаем его при первом вызове.
        val baseTag = sv.getTag(R.id.textColor) as? Int
        // The tag keyed by R.id.textColor holds the first padding seen, so the footer height is
        // always added to that original value rather than to an already padded one.
        val baseBottom = baseTag ?: sv.paddingBottom
        if (baseTag == null) sv.setTag(R.id.textColor, baseBottom)

        // Итог: базовый отступ плюс высота footer (или baseBottomInset, если footer скрыт).
        val targetBottom = baseBottom + footerH
        // Skipping equal padding avoids another layout request and another pass through this
        // method.
        if (sv.paddingBottom != targetBottom) {
            sv.setPadding(sv.paddingLeft, sv.paddingTop, sv.paddingRight, targetBottom)
        }
        // Снимаем clipToPadding, чтобы дочерний контент не обрезался по краю padding.
        if ((sv as ViewGroup).clipToPadding) sv.clipToPadding = false
    }


    /**
     * This runs after the children are laid out, so footer.height is current.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateInsets()
    }

}
