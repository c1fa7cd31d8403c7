/*
 * FrameLayout whose children are drawn clipped to an ellipse that fills its bounds; onSizeChanged
 * rebuilds the path whenever the size changes, and dispatchDraw applies it.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.FrameLayout;

import ru.elmelia.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/** Кастомный FrameLayout, который обрезает свое содержимое в виде круга с помощью Path. */
public final class CircleClipLayout extends FrameLayout {
    public final Path clipPath = new Path();

    public CircleClipLayout(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Saving and restoring around the clip limits it to the children, leaving the canvas state
        // as it was for later drawing.
        int iSave = canvas.save();
        canvas.clipPath(this.clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(iSave);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        Path path = this.clipPath;
        path.reset();
        // The oval spans the full width and height, so only a square view gets a true circle; 100
        // x 60 gives an ellipse.
        path.addOval(0.0f, 0.0f, i, i2, Path.Direction.CW);
    }
}
