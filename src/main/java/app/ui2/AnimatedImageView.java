/*
 * Swaps in an animated image when the view is attached and stops any animated drawable on detach.
 * onAttachedToWindow decodes the image from ImageSources.fromResources with ImageDecoder and, only
 * for an AnimatedImageDrawable result, passes it to DrawableUtils.playOnce, sets it and starts it.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.widget.AppCompatImageView;
import kotlin.Result;
import kotlin.ResultKt;

public final class AnimatedImageView extends AppCompatImageView {
    public boolean animating;

    public AnimatedImageView(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        Object result;
        super.onAttachedToWindow();
        // ImageDecoder and AnimatedImageDrawable need API 28, and with system animations disabled
        // the current drawable is left as is.
        if (Build.VERSION.SDK_INT < 28 || !ValueAnimator.areAnimatorsEnabled() || this.animating) {
            return;
        }
        try {
            Drawable decodeDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), 2131165339));
            // A decode that throws or yields a non-animated drawable leaves the current image
            // unchanged.
            result = (AnimatedImageDrawable) (decodeDrawable instanceof AnimatedImageDrawable ? decodeDrawable : null);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        AnimatedImageDrawable drawable = (AnimatedImageDrawable) (!(result instanceof Result.Failure) ? result : null);
        if (drawable == null) {
            return;
        }
        DrawableUtils.playOnce(drawable);
        setImageDrawable(drawable);
        drawable.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        Drawable drawable = getDrawable();
        Animatable animatable = (Animatable) (drawable instanceof Animatable ? drawable : null);
        if (animatable != null) {
            animatable.stop();
        }
        super.onDetachedFromWindow();
    }
}
