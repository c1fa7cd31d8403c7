/*
 * Supplies an oval outline matching the view's current width and height, so a view using it is
 * shaped to that ellipse; a square view gives a circle.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Кастомный OutlineProvider, который обрезает View в виде овала. */
public final class OvalOutlineProvider extends ViewOutlineProvider {
    public OvalOutlineProvider() {
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "v");
        Intrinsics.checkNotNullParameter(outline, "out");
        // The size is read on every call, so a recomputed outline follows the view's latest size.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
