/*
 * Insets listener that pads a view by the system bar and cutout insets, and passes the insets on
 * unchanged.
 */
package app.ui2;

import android.view.View;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final boolean consumeInsets;

    public InsetsPaddingListener(boolean consumeInsets) {
        this.consumeInsets = consumeInsets;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "v");
        // 135: status bars, navigation bars, caption bar and display cutout.
        Insets systemInsets = insets.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(systemInsets, "getInsets(...)");
        // When consumeInsets is true the padding is left alone. The insets are returned either
        // way, so children still see them.
        if (!this.consumeInsets) {
            view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
        }
        return insets;
    }
}
