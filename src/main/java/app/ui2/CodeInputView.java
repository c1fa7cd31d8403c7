/*
 * Shows a six-cell code entry where one invisible edit text takes every keystroke and the cells
 * only mirror its text. The constructor builds the cell row, stacks the edit text on top at the
 * same height, and attaches focus and text listeners that are constructed with this view.
 * updateDigits copies each character into its cell and restyles every cell from validationState
 * and focus, so it has to run again after any change to the text, focus or state. animateProperty
 * runs one float animation at a time on the cell row and keeps it in animator so the next call can
 * cancel it.
 */
package app.ui2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import kotlin.collections.CollectionsKt;

import app.serial.ViewFactory;
import disk.cache.ActionHandler;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

public final class CodeInputView extends FrameLayout {
    public final ActionHandler callback;
    public final LinearLayout digitsRow;
    public final ArrayList digitViews;
    public final AppCompatEditText input;
    public ObjectAnimator animator;
    /**
     * Only the sign is read by updateDigits: positive gives the green accent and green digit text,
     * negative the red accent, and zero the neutral look where only the cell at the cursor
     * position is highlighted.
     */
    public int validationState;
    public final ViewFactory viewFactory;

    public CodeInputView(MainActivity context, ActionHandler callback) {
        super(context);
        this.callback = callback;
        this.viewFactory = new ViewFactory(context, 5);
        this.digitsRow = new LinearLayout(context);
        this.digitsRow.setGravity(17);
        this.digitsRow.setImportantForAccessibility(4);
        ArrayList digitViews = new ArrayList(6);
        // The cell count is fixed here, and the length filter below reads digitViews.size(), so
        // changing this loop also changes how many characters the input accepts.
        for (int i = 0; i < 6; i++) {
            AppCompatTextView digitView = ViewFactory.createTextView$default(viewFactory, "", 24, false, true, 4);
            digitView.setTag("login_code_digit_" + i);
            digitView.setTypeface(Typeface.MONOSPACE);
            digitView.setGravity(17);
            LinearLayout linearLayout = this.digitsRow;
            // Zero width with weight 1 splits the row equally between cells, and only cells after
            // the first get a start margin, so gaps appear only between cells.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
            if (i > 0) {
                layoutParams.setMarginStart(viewFactory.dp(5));
            }
            linearLayout.addView(digitView, layoutParams);
            digitViews.add(digitView);
        }
        this.digitViews = digitViews;
        // Invisible edit text laid over the digit cells; it receives the actual input.
        AppCompatEditText appEditText = new AppCompatEditText(context, null, 0);
        appEditText.setTag("login_code");
        appEditText.setContentDescription("\u0428\u0435\u0441\u0442\u0438\u0437\u043d\u0430\u0447\u043d\u044b\u0439 \u043a\u043e\u0434 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f");
        // This autofill hint lets an SMS one-time code be filled straight into the hidden field,
        // and the filled text then flows to the cells like typed text.
        appEditText.setAutofillHints("smsOTPCode");
        appEditText.setSingleLine(true);
        appEditText.setInputType(2);
        // Capping input at the number of cells means updateDigits never receives more characters
        // than there are cells to show them.
        appEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.digitViews.size())});
        // Colour 0 is fully transparent, so the typed text and hint are never drawn over the
        // cells; the cells are the only visible copy of the code.
        appEditText.setTextColor(0);
        appEditText.setHintTextColor(0);
        appEditText.setCursorVisible(false);
        appEditText.setBackground(null);
        appEditText.setBackgroundTintList(ColorStateList.valueOf(0));
        appEditText.setImeOptions(268435456);
        this.input = appEditText;
        addView(this.digitsRow, new FrameLayout.LayoutParams(-1, viewFactory.dp(53)));
        // The edit text is added after the row, so it sits on top at the same height and takes
        // touches on any cell.
        addView(appEditText, new FrameLayout.LayoutParams(-1, viewFactory.dp(53)));
        appEditText.setOnFocusChangeListener(new FocusChangeDispatcher(1, this));
        appEditText.addTextChangedListener(new DispatchingTextWatcher(9, this));
        // This first pass gives the cells their borders and colours before any input arrives.
        updateDigits();
    }

    public final AppCompatEditText getInput() {
        return this.input;
    }

    /**
     * Null text is treated as empty, and cell i shows character i or nothing. Example: text "12",
     * focused, validationState 0 gives cells 0 and 1 showing 1 and 2, cell 2 marked as focused
     * with the accent colour and a stroke of dp(2), and cells 3 to 5 in the hint colour with a
     * stroke of dp(1).
     */
    public final void updateDigits() {
        String code;
        Editable text = this.input.getText();
        if (text == null || (code = text.toString()) == null) {
            code = "";
        }
        int i = 0;
        for (Object item : this.digitViews) {
            int next = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            AppCompatTextView appTextView = (AppCompatTextView) item;
            Character digitChar = (i < 0 || i >= code.length()) ? null : Character.valueOf(code.charAt(i));
            String digit = digitChar != null ? digitChar.toString() : null;
            if (digit == null) {
                digit = "";
            }
            appTextView.setText(digit);
            // At most one cell counts as focused, the one whose index equals the text length; once
            // all six are filled that index is 6, so no cell is highlighted.
            boolean focused = this.validationState == 0 && this.input.hasFocus() && i == code.length();
            int accentColor = this.viewFactory.getColor(this.validationState > 0 ? R.color.blyp_accent_green : this.validationState < 0 ? R.color.blyp_accent_red : focused ? R.color.blyp_accent : R.color.blyp_text_hint);
            int fillColor = this.viewFactory.getColor(R.color.blyp_card);
            appTextView.setTextColor(this.validationState > 0 ? accentColor : this.viewFactory.getColor(R.color.blyp_text));
            // A new drawable is built for each cell on every call because stroke width, stroke
            // colour and fill differ from cell to cell.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(this.viewFactory.dp(11));
            // Only in a result state is the card fill replaced, by J.a_2.b applied to the fill,
            // 0.14 and the accent colour.
            if (this.validationState != 0) {
                fillColor = ColorUtils.blendARGB(fillColor, accentColor, 0.14f);
            }
            gradientDrawable.setColor(fillColor);
            gradientDrawable.setStroke(this.viewFactory.dp((focused || this.validationState != 0) ? 2 : 1), accentColor);
            appTextView.setBackground(gradientDrawable);
            i = next;
        }
    }

    /**
     * Does nothing while the system has animators turned off, and the previous animator is left
     * untouched. Otherwise it cancels any running animation first so two never drive the row at
     * once, then animates the named property of the cell row through the given values over 300 ms.
     */
    public final void animateProperty(String property, float... values) {
        if (!ValueAnimator.areAnimatorsEnabled()) {
            return;
        }
        ObjectAnimator objectAnimator = this.animator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        ObjectAnimator newAnimator = ObjectAnimator.ofFloat(this.digitsRow, property, Arrays.copyOf(values, values.length));
        newAnimator.setDuration(300L);
        newAnimator.start();
        this.animator = newAnimator;
    }
}
