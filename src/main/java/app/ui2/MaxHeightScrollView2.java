/*
 * A NestedScrollView whose height never exceeds a fixed pixel limit given at construction.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class MaxHeightScrollView2 extends NestedScrollView {
    public final int maxHeight;

    public MaxHeightScrollView2(Context context, int i) {
        super(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxHeight = i;
    }

    // Caps the measured height at maxHeight.
    @Override
    public final void onMeasure(int i, int i4) {
        // Measures with AT_MOST maxHeight in place of the parent's height spec, so the view wraps
        // shorter content and scrolls anything taller.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(this.maxHeight, Integer.MIN_VALUE));
    }
}
