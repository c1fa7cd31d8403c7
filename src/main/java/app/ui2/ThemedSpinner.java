/*
 * Creates a spinner whose popup gets a rounded background and whose own background gets a tint,
 * with both colors taken from ThemeManager for the current theme.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import java.util.List;

import androidx.appcompat.widget.AppCompatSpinner;

public final class ThemedSpinner extends AppCompatSpinner {
    public ThemedSpinner(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        GradientDrawable gradientDrawable = new GradientDrawable();
        List list = ThemeManager.palettes;
        gradientDrawable.setColor(ThemeManager.getThemedColor(context, 2131034900));
        // 12 dp is converted to pixels and truncated; a density of 2.75 gives 33.
        gradientDrawable.setCornerRadius((int) (12 * context.getResources().getDisplayMetrics().density));
        setPopupBackgroundDrawable(gradientDrawable);
        setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getThemedColor(context, 2131034882)));
    }
}
