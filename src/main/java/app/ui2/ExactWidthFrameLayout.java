/*
 * A FrameLayout that builds an EXACTLY spec from the offered width's size and measures with it as
 * the height spec, passing the width spec through unchanged, so the height is fixed to the offered
 * width.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class ExactWidthFrameLayout extends FrameLayout {
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int latestWidthSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, latestWidthSpec);
    }

    public ExactWidthFrameLayout(Context context) {
        super(context);
    }
}
