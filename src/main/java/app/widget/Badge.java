/*
 * Small rounded pill label used for categories, sites, statuses and counters. create builds a
 * one-line bold text on a fully rounded background; without a colour the accent colour is used.
 * The text is drawn in the colour itself and the background is the same colour at about 14%
 * opacity, so a badge reads on light and dark cards alike.
 */
package app.widget;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import app.serial.ViewFactory;
import ru.elmelia.nativeapp.R;

public final class Badge {
    private Badge() {
    }

    public static AppCompatTextView create(ViewFactory factory, CharSequence text) {
        return create(factory, text, factory.color(R.color.blyp_accent));
    }

    /** A badge in the given colour (the employee home's site pill). */
    public static AppCompatTextView pill(ViewFactory factory, CharSequence text, int color) {
        return create(factory, text, color);
    }

    public static AppCompatTextView create(ViewFactory factory, CharSequence text, int color) {
        AppCompatTextView view = new AppCompatTextView(factory.context);
        view.setText(text);
        view.setTextSize(12f);
        view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(factory.dp(10), factory.dp(4), factory.dp(10), factory.dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtils.setAlphaComponent(color, 36));
        background.setCornerRadius(factory.dp(14));
        view.setBackground(background);
        return view;
    }
}
