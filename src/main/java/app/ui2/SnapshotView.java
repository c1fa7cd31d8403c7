/*
 * Holds a bitmap copy of another view and paints it at that view's screen position as recorded at
 * capture time, wherever this view itself sits. captureSnapshot renders the source into a bitmap,
 * downscaled when large, and records its on-screen rectangle. onDraw turns that rectangle into
 * local coordinates each frame and stretches the bitmap back to the source's full size.
 */
package app.ui2;

import android.graphics.Bitmap;
import kotlin.math.MathKt;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import ru.elmelia.nativeapp.MainActivity;

public final class SnapshotView extends View {
    public Bitmap snapshot;
    public final RectF targetBounds = new RectF();
    public final RectF drawBounds = new RectF();
    public final int[] locationBuffer = new int[2];
    /**
     * Flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, which smooths the upscale of a
     * reduced snapshot.
     */
    public final Paint snapshotPaint = new Paint(3);

    public SnapshotView(MainActivity mainActivity) {
        super(mainActivity);
    }

    public final void captureSnapshot(View view) {
        // A view with no width or height is skipped, and any earlier snapshot is kept.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // Downscale so the longer side is at most 1920 px.
            float min = Math.min(1.0f, 1920.0f / ((float) Math.max(view.getWidth(), view.getHeight())));
            // A 3000x1000 view gets scale 1920/3000 = 0.64 and a 1920x640 bitmap; an 800x600 view
            // stays at scale 1.
            int scaledWidth = MathKt.roundToInt(((float) view.getWidth()) * min);
            if (scaledWidth < 1) {
                scaledWidth = 1;
            }
            int scaledHeight = MathKt.roundToInt(((float) view.getHeight()) * min);
            if (scaledHeight < 1) {
                scaledHeight = 1;
            }
            Bitmap createBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(createBitmap);
                canvas.scale(min, min);
                view.draw(canvas);
            } catch (RuntimeException unused) {
                // If the source throws while drawing, only the new bitmap is recycled and the
                // previous snapshot stays on display.
                createBitmap.recycle();
                return;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The bounds keep the source's unscaled size, so drawing expands a reduced bitmap back
            // to the original area.
            this.targetBounds.set((float) location[0], (float) location[1], ((float) view.getWidth()) + ((float) location[0]), ((float) view.getHeight()) + ((float) location[1]));
            Bitmap bitmap = this.snapshot;
            if (bitmap != null) {
                // The old bitmap is recycled only after the new one has rendered successfully.
                bitmap.recycle();
            }
            this.snapshot = createBitmap;
            invalidate();
        }
    }

    public final boolean getHasSnapshot$native_release() {
        return this.snapshot != null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Bitmap bitmap = this.snapshot;
        if (bitmap != null) {
            int[] location = this.locationBuffer;
            // This view's own position is read on every frame, so the image stays put on screen
            // even if this view moves.
            getLocationOnScreen(location);
            this.drawBounds.set(this.targetBounds);
            this.drawBounds.offset(-((float) location[0]), -((float) location[1]));
            canvas.drawBitmap(bitmap, null, this.drawBounds, this.snapshotPaint);
        }
    }
}
