/*
 * Turns GestureDetector callbacks into actions on one target view, with kind choosing the
 * behaviour. Kind 0 handles link taps and long clicks on a TextView. Kind 1 sets a lock flag and
 * long-clicks a WaveformView. Kind 2 clicks a ZoomImageView and animates its zoom on double tap.
 * The target is cast to the class its kind expects, so the view and kind must be paired to match.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.ui.util.AppViewUtils;
import kotlin.jvm.internal.Intrinsics;

// shared gesture listener; kind selects the view it drives (0 link text, 1 long-press view, 2 zoomable image)
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * Selects the branch in each callback; only 0, 1 and 2 have their own branches, and any other
     * value falls to the defaults.
     */
    public final int kind;
    public final View target;

    public GestureHandler(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Every kind claims the down event, so the detector goes on to report taps, double taps
        // and long presses for that gesture.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(e, "e");
                return true;
            case 1:
                Intrinsics.checkNotNullParameter(e, "e");
                return true;
            default:
                Intrinsics.checkNotNullParameter(e, "e");
                return true;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This fires only once no second tap follows, so a double tap zooms without also firing
        // the image's click.
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(e, "e");
                ((ZoomImageView) this.target).performClick();
                return true;
            default:
                return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(e, "e");
                TextView textView = (TextView) this.target;
                Layout layout = textView.getLayout();
                URLSpan span = null;
                // Maps the touch point into text coordinates by removing the padding and adding
                // the scroll offset, then finds the line and the character under it; the result is
                // null when the text has no layout yet.
                Integer offsetForHorizontal = layout != null ? Integer.valueOf(layout.getOffsetForHorizontal(layout.getLineForVertical((int) ((e.getY() - textView.getTotalPaddingTop()) + textView.getScrollY())), (e.getX() - textView.getTotalPaddingLeft()) + textView.getScrollX())) : null;
                if (offsetForHorizontal != null) {
                    int offset = offsetForHorizontal.intValue();
                    CharSequence text = textView.getText();
                    Spanned spanned = null;
                    if (text instanceof Spanned) {
                        spanned = (Spanned) text;
                    }
                    if (spanned != null) {
                        // Collects the link spans covering the tapped character; when several
                        // overlap, the first one returned wins.
                        URLSpan[] spans = spanned.getSpans(offset, offset, URLSpan.class);
                        if (spans != null && spans.length != 0) {
                            span = spans[0];
                        }
                    }
                }
                // A tap on a link opens only that link; a tap anywhere else becomes an ordinary
                // click on the TextView.
                if (span != null) {
                    span.onClick(textView);
                } else {
                    textView.performClick();
                }
                return true;
            default:
                return super.onSingleTapUp(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(e, "e");
                ZoomImageView zoomImageView = (ZoomImageView) this.target;
                // Toggles the zoom: above 1.01 it returns to 1, otherwise it goes to 2.5. For
                // example, zoom 1.0 animates to 2.5 and zoom 3.0 animates back to 1.0.
                float f = zoomImageView.zoom > 1.01f ? 1.0f : 2.5f;
                float x = e.getX();
                float y = e.getY();
                ValueAnimator valueAnimator = zoomImageView.animator;
                if (valueAnimator != null) {
                    // Cancels a running zoom animation so two animators never drive the zoom at
                    // once.
                    valueAnimator.cancel();
                }
                ValueAnimator zoomAnimator = ValueAnimator.ofFloat(zoomImageView.zoom, AppViewUtils.coerceInFloat(f, 1.0f, 5.0f));
                zoomAnimator.setDuration(180L);
                zoomAnimator.setInterpolator(new DecelerateInterpolator());
                // The listener receives the tap coordinates along with each animated zoom value.
                zoomAnimator.addUpdateListener(new ScaleAnimatorListener(zoomImageView, x, y, 1));
                zoomAnimator.start();
                // Stored so a later double tap can cancel this animation.
                zoomImageView.animator = zoomAnimator;
                return true;
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View view = this.target;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(e, "e");
                ((TextView) view).performLongClick();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(e, "e");
                ((WaveformView) view).locked = true;
                view.performLongClick();
                break;
            default:
                super.onLongPress(e);
                break;
        }
    }
}
