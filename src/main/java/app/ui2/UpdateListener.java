/*
 * One animator update listener for several views, chosen by kind: each kind copies the animated
 * value into its target's animated field and redraws it. 2 moves a SelectionIconDrawable's
 * progress, 3 an AutoHeightTextView's height (relayout), 5 a PhotoLoadingView's spinner phase,
 * 6 a PageIndicatorView's position, 7 a ProfileTransition's progress, 8 the scan line of a
 * ScannerFrameView and 9 a SplashView's sweep.
 */
package app.ui2;

import android.animation.ValueAnimator;

public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public UpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        switch (this.kind) {
            case 2: {
                SelectionIconDrawable drawable = (SelectionIconDrawable) this.target;
                drawable.progress = ((Float) value).floatValue();
                drawable.invalidateAndNotify();
                return;
            }
            case 3: {
                AutoHeightTextView view = (AutoHeightTextView) this.target;
                view.animatedHeight = ((Integer) value).intValue();
                view.requestLayout();
                return;
            }
            case 5: {
                PhotoLoadingView view = (PhotoLoadingView) this.target;
                view.progress = ((Float) value).floatValue();
                view.invalidate();
                return;
            }
            case 6: {
                PageIndicatorView view = (PageIndicatorView) this.target;
                view.position = ((Float) value).floatValue();
                view.invalidate();
                return;
            }
            case 7: {
                ((ProfileTransition) this.target).applyProgress(((Float) value).floatValue());
                return;
            }
            case 8: {
                ScannerFrameView view = (ScannerFrameView) this.target;
                view.scanProgress = ((Float) value).floatValue();
                view.invalidate();
                return;
            }
            case 9: {
                SplashView view = (SplashView) this.target;
                view.progress = ((Float) value).floatValue();
                view.invalidate();
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown update listener kind " + this.kind);
        }
    }
}
