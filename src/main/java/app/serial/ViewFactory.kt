/*
 * Builds the app's views in code for one context. dp converts density-independent sizes to pixels
 * and color resolves a colour resource through ThemeManager, so every screen follows the chosen
 * palette. On top of these it makes the few building blocks all pages are put together from:
 * columns (vertical LinearLayout with an even padding) and rows (horizontal LinearLayout), square
 * spacers, text views in the body or secondary colour, optionally bold, centred status messages,
 * rounded cards, primary and tonal buttons, chips, outlined text fields (returned as a
 * Pair of the TextInputLayout and its TextInputEditText) and vertical scroll wrappers.
 * The pages name the same blocks differently (row, createRow, horizontal ...); those names are
 * aliases of one another. The static text and field makers take the factory first and end with a
 * defaults mask as the Kotlin default-argument bridge does: a set bit means the matching flag was
 * left at its default (false).
 */
package app.serial

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import app.ui2.ThemeManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.roundToInt

class ViewFactory @JvmOverloads constructor(
    @JvmField val context: Context,
    /** Kept from the callers' constructor shape (they pass 5, or 3); it selects nothing. */
    @JvmField val flags: Int = 5,
) {

    // ---- sizes and colours ----

    /** Converts dp to whole pixels with the display density. */
    fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).roundToInt()

    fun dpToPx(value: Int): Int = dp(value)

    /** Resolves a colour resource id to the palette colour ThemeManager gives it. */
    fun color(res: Int): Int = ThemeManager.getThemedColor(context, res)

    fun getColor(res: Int): Int = color(res)

    fun resolveColor(res: Int): Int = color(res)

    // ---- containers ----

    /** A vertical LinearLayout padded by [paddingDp] on every side. */
    @JvmOverloads
    fun column(paddingDp: Int = 0): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val p = dp(paddingDp)
        layout.setPadding(p, p, p, p)
        return layout
    }

    /** A horizontal LinearLayout padded by [paddingDp] on every side. */
    @JvmOverloads
    fun row(paddingDp: Int = 0): LinearLayout {
        val layout = column(paddingDp)
        layout.orientation = LinearLayout.HORIZONTAL
        return layout
    }

    @JvmOverloads fun createColumn(paddingDp: Int = 0): LinearLayout = column(paddingDp)
    @JvmOverloads fun verticalLayout(paddingDp: Int = 0): LinearLayout = column(paddingDp)
    @JvmOverloads fun createVerticalLayout(paddingDp: Int = 0): LinearLayout = column(paddingDp)
    @JvmOverloads fun vertical(paddingDp: Int = 0): LinearLayout = column(paddingDp)
    @JvmOverloads fun linearLayoutVertical(paddingDp: Int = 0): LinearLayout = column(paddingDp)
    @JvmOverloads fun createVerticalGroup(paddingDp: Int = 0): LinearLayout = column(paddingDp)
    @JvmOverloads fun contentColumn(paddingDp: Int = 0): LinearLayout = column(paddingDp)

    /** The padded column that a card's content is laid out in (see [card]). */
    fun createCard(paddingDp: Int): LinearLayout = column(paddingDp)

    @JvmOverloads fun createRow(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun horizontalLayout(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun horizontal(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun createHorizontalLayout(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun createHorizontalGroup(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun createGroup(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun createContainer(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun createSectionLayout(paddingDp: Int = 0): LinearLayout = row(paddingDp)
    @JvmOverloads fun actionRow(paddingDp: Int = 0): LinearLayout = row(paddingDp)

    // Under these names the callers ask for a row without an argument and a padded column with one.
    fun createLayout(): LinearLayout = row()
    fun createLayout(paddingDp: Int): LinearLayout = column(paddingDp)
    fun createLinearLayout(): LinearLayout = row()
    fun createLinearLayout(paddingDp: Int): LinearLayout = column(paddingDp)
    fun linearLayout(): LinearLayout = row()
    fun linearLayout(paddingDp: Int): LinearLayout = column(paddingDp)
    fun viewGroup(paddingDp: Int): LinearLayout = column(paddingDp)
    fun createTab(paddingDp: Int): LinearLayout = column(paddingDp)

    /** An empty square view of [sizeDp], a gap in a column as well as in a row. */
    fun spacer(sizeDp: Int): View {
        val view = View(context)
        view.layoutParams = LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp))
        return view
    }

    fun createSpacer(sizeDp: Int): View = spacer(sizeDp)

    fun space(sizeDp: Int): View = spacer(sizeDp)

    /** Wraps [content] in a vertical scroll view that fills the viewport. */
    fun scroll(content: View): NestedScrollView {
        val scroll = NestedScrollView(context)
        scroll.isFillViewport = true
        scroll.addView(content, ViewGroup.LayoutParams(-1, -2))
        return scroll
    }

    fun createScroll(content: View): NestedScrollView = scroll(content)
    fun createScrollView(content: View): NestedScrollView = scroll(content)
    fun wrapInScroll(content: View): NestedScrollView = scroll(content)
    fun scrollWrap(content: View): NestedScrollView = scroll(content)
    fun scrollView(content: View): NestedScrollView = scroll(content)
    fun wrap(content: View): NestedScrollView = scroll(content)

    /**
     * Puts [content] on a rounded card in the surface colour with a thin border. With [onClick]
     * the whole card is the click target.
     */
    @JvmOverloads
    fun card(content: View, onClick: (() -> Any?)? = null): MaterialCardView {
        val card = MaterialCardView(context)
        card.radius = dp(18).toFloat()
        card.cardElevation = 0f
        card.setCardBackgroundColor(color(2131034900))
        card.strokeColor = color(2131034227)
        card.strokeWidth = dp(1)
        card.addView(content)
        if (onClick != null) {
            card.isClickable = true
            card.isFocusable = true
            card.setOnClickListener { onClick() }
        }
        return card
    }

    @JvmOverloads fun createCard(content: View, onClick: (() -> Any?)? = null): MaterialCardView = card(content, onClick)
    @JvmOverloads fun wrapInCard(content: View, onClick: (() -> Any?)? = null): MaterialCardView = card(content, onClick)
    @JvmOverloads fun wrapCard(content: View, onClick: (() -> Any?)? = null): MaterialCardView = card(content, onClick)
    @JvmOverloads fun wrapClickable(content: View, onClick: (() -> Any?)? = null): MaterialCardView = card(content, onClick)
    @JvmOverloads fun createWrapper(content: View, onClick: (() -> Any?)? = null): MaterialCardView = card(content, onClick)
    fun wrap(content: View, onClick: (() -> Any?)?): MaterialCardView = card(content, onClick)

    // ---- text ----

    /**
     * A text view of [size] sp in the body colour, or the secondary colour when [muted], bold when
     * [bold]. [defaults] is the default-argument mask (4: muted left false, 8: bold left false).
     */
    @JvmOverloads
    fun text(text: CharSequence?, size: Int = 14, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView {
        val view = AppCompatTextView(context)
        view.text = text ?: ""
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        val secondary = muted && (defaults and 4) == 0
        view.setTextColor(color(if (secondary) 2131034882 else 2131034225))
        if (bold && (defaults and 8) == 0) view.setTypeface(Typeface.DEFAULT_BOLD)
        view.setLineSpacing(0f, 1.1f)
        return view
    }

    /** [text] for callers that name the secondary-colour flag `secondary`. */
    @JvmName("secondaryText")
    fun text(text: CharSequence?, size: Int = 14, secondary: Boolean, bold: Boolean = false): AppCompatTextView = text(text, size, secondary, bold, 0)

    @JvmOverloads fun createText(text: CharSequence?, size: Int = 14, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView = text(text, size, muted, bold, defaults)
    @JvmOverloads fun createTextView(text: CharSequence?, size: Int = 14, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView = text(text, size, muted, bold, defaults)
    @JvmOverloads fun textView(text: CharSequence?, size: Int = 14, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView = text(text, size, muted, bold, defaults)
    @JvmOverloads fun label(text: CharSequence?, size: Int = 14, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView = text(text, size, muted, bold, defaults)
    @JvmOverloads fun createLabel(text: CharSequence?, size: Int = 14, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView = text(text, size, muted, bold, defaults)

    /** A centred secondary-colour line for loading, empty and error states. */
    fun message(text: CharSequence?): AppCompatTextView {
        val view = text(text, 14, true, false)
        view.gravity = Gravity.CENTER
        val p = dp(16)
        view.setPadding(p, p, p, p)
        return view
    }

    fun messageView(text: CharSequence?): AppCompatTextView = message(text)
    fun placeholder(text: CharSequence?): AppCompatTextView = message(text)
    fun centerText(text: CharSequence?): AppCompatTextView = message(text)
    fun createStatusText(text: CharSequence?): AppCompatTextView = message(text)
    fun createEmptyText(text: CharSequence?): AppCompatTextView = message(text)
    fun createEmptyState(text: CharSequence?): AppCompatTextView = message(text)
    fun createPlaceholder(text: CharSequence?): AppCompatTextView = message(text)

    // ---- buttons ----

    /**
     * A button with the label as given (no all-caps). A [primary] one is filled with the accent,
     * the others are tonal: panel colour with accent text.
     */
    fun button(text: CharSequence?, primary: Boolean, listener: View.OnClickListener?): MaterialButton {
        val button = MaterialButton(context)
        button.text = text ?: ""
        button.isAllCaps = false
        button.insetTop = 0
        button.insetBottom = 0
        button.minHeight = dp(44)
        button.cornerRadius = dp(14)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        if (primary) {
            button.backgroundTintList = ColorStateList.valueOf(color(2131034174))
            button.setTextColor(-1)
        } else {
            button.backgroundTintList = ColorStateList.valueOf(color(2131034901))
            button.setTextColor(color(2131034137))
        }
        button.setOnClickListener(listener)
        return button
    }

    @JvmOverloads
    fun button(text: CharSequence?, primary: Boolean, onClick: (() -> Any?)? = null): MaterialButton =
        button(text, primary, onClick?.let { action -> View.OnClickListener { action() } })

    fun createButton(text: CharSequence?, primary: Boolean, onClick: (() -> Any?)?): MaterialButton = button(text, primary, onClick)
    fun createButton(text: CharSequence?, primary: Boolean, listener: View.OnClickListener?): MaterialButton = button(text, primary, listener)
    fun actionButton(text: CharSequence?, primary: Boolean, onClick: (() -> Any?)?): MaterialButton = button(text, primary, onClick)
    fun actionButton(text: CharSequence?, primary: Boolean, listener: View.OnClickListener?): MaterialButton = button(text, primary, listener)

    /** A pill-shaped toggle label; the [selected] one is tinted with the accent. */
    fun chip(text: CharSequence?, selected: Boolean, onClick: (() -> Any?)?): AppCompatTextView {
        val chip = text(text, 13, false, selected)
        chip.gravity = Gravity.CENTER
        chip.setPadding(dp(14), 0, dp(14), 0)
        chip.isSelected = selected
        val background = GradientDrawable()
        background.cornerRadius = dp(20).toFloat()
        background.setColor(color(if (selected) 2131034901 else 2131034161))
        chip.background = background
        chip.setTextColor(color(if (selected) 2131034137 else 2131034225))
        if (onClick != null) chip.setOnClickListener { onClick() }
        return chip
    }

    // ---- text fields ----

    /**
     * An outlined text field with [hint]. [multiline] gives a growing field of at least three
     * lines, [singleLine] one line without wrapping. [defaults] is the default-argument mask
     * (2: multiline left false, 4: singleLine left false).
     */
    @JvmOverloads
    fun field(hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0): Pair<TextInputLayout, TextInputEditText> {
        val layout = TextInputLayout(context)
        layout.hint = hint
        layout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        val radius = dp(14).toFloat()
        layout.setBoxCornerRadii(radius, radius, radius, radius)
        layout.boxStrokeColor = color(2131034137)
        val input = TextInputEditText(layout.context)
        input.setTextColor(color(2131034225))
        if (multiline && (defaults and 2) == 0) {
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            input.minLines = 3
            input.gravity = Gravity.TOP or Gravity.START
        } else if (singleLine && (defaults and 4) == 0) {
            input.inputType = InputType.TYPE_CLASS_TEXT
            input.isSingleLine = true
            input.maxLines = 1
        } else {
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        layout.addView(input, LinearLayout.LayoutParams(-1, -2))
        val params = LinearLayout.LayoutParams(-1, -2)
        params.topMargin = dp(6)
        params.bottomMargin = dp(6)
        layout.layoutParams = params
        return Pair(layout, input)
    }

    @JvmOverloads fun inputField(hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(hint, multiline, singleLine, defaults)
    @JvmOverloads fun input(hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(hint, multiline, singleLine, defaults)
    @JvmOverloads fun createTextField(hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(hint, multiline, singleLine, defaults)
    @JvmOverloads fun createInputRow(hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(hint, multiline, singleLine, defaults)

    companion object {
        // Static text makers: (factory, text, size, muted, bold, defaults mask).

        @JvmStatic
        fun text(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0): AppCompatTextView =
            factory.text(text, size, muted, bold, defaults)

        @JvmStatic
        fun createText(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0) = text(factory, text, size, muted, bold, defaults)

        @JvmStatic
        fun createTextView(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0) = text(factory, text, size, muted, bold, defaults)

        @JvmStatic
        fun textView(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0) = text(factory, text, size, muted, bold, defaults)

        @JvmStatic
        fun label(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0) = text(factory, text, size, muted, bold, defaults)

        @JvmStatic
        fun createLabel(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean = false, bold: Boolean = false, defaults: Int = 0) = text(factory, text, size, muted, bold, defaults)

        // The names Java callers use for the default-argument bridges of the makers above.
        @JvmStatic @JvmName("createText\$default")
        fun createTextBridge(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean, bold: Boolean, defaults: Int) = text(factory, text, size, muted, bold, defaults)

        @JvmStatic @JvmName("createTextView\$default")
        fun createTextViewBridge(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean, bold: Boolean, defaults: Int) = text(factory, text, size, muted, bold, defaults)

        @JvmStatic @JvmName("label\$default")
        fun labelBridge(factory: ViewFactory, text: CharSequence?, size: Int, muted: Boolean, bold: Boolean, defaults: Int) = text(factory, text, size, muted, bold, defaults)

        // Static field makers: (factory, hint, multiline, singleLine, defaults mask).

        @JvmStatic
        fun field(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0): Pair<TextInputLayout, TextInputEditText> =
            factory.field(hint, multiline, singleLine, defaults)

        @JvmStatic
        fun inputField(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic
        fun searchField(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic
        fun createInputField(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic
        fun createInput(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic
        fun textField(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic
        fun createTextField(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic
        fun createLinkField(factory: ViewFactory, hint: CharSequence?, multiline: Boolean = false, singleLine: Boolean = false, defaults: Int = 0) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic @JvmName("createField\$default")
        fun createFieldBridge(factory: ViewFactory, hint: CharSequence?, multiline: Boolean, singleLine: Boolean, defaults: Int) = field(factory, hint, multiline, singleLine, defaults)

        @JvmStatic @JvmName("createTextInput\$default")
        fun createTextInputBridge(factory: ViewFactory, hint: CharSequence?, multiline: Boolean, singleLine: Boolean, defaults: Int) = field(factory, hint, multiline, singleLine, defaults)
    }
}
