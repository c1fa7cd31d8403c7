/*
 * Pinch-zoom handler for a ZoomImageView. It multiplies the view's zoom by each scale step, clamps
 * the result to 1 to 5, and applies the change to the view's matrix around the gesture focus.
 * keepInBounds then runs after every step. Starting a pinch cancels any running animator and stops
 * parent views from intercepting the touch stream.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import app.ui.util.AppViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomImageView view;

    public ZoomGestureListener(ZoomImageView zoomImageView) {
        this.view = zoomImageView;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        ZoomImageView zoomImageView = this.view;
        float f = zoomImageView.zoom;
        // Clamping before the ratio is taken means the matrix only receives the part of the step
        // that fits. Example: zoom 4.5 with factor 1.5 gives 6.75, which clamps to 5, so postScale
        // uses 5 / 4.5 ≈ 1.11.
        float nextZoom = AppViewUtils.coerceInFloat(detector.getScaleFactor() * f, 1.0f, 5.0f);
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        zoomImageView.matrix.postScale(nextZoom / zoomImageView.zoom, nextZoom / zoomImageView.zoom, focusX, focusY);
        // zoom must be updated only after postScale, because the ratio above reads the old value.
        zoomImageView.zoom = nextZoom;
        zoomImageView.keepInBounds();
        return true;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        ZoomImageView zoomImageView = this.view;
        ValueAnimator valueAnimator = zoomImageView.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ViewParent parent = zoomImageView.getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking over the gesture while the pinch is in
            // progress.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
