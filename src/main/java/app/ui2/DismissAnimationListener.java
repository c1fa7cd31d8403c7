/*
 * Finishes a ProfileTransition animation. It always resets the body's layer type to none (0), and
 * it dismisses the dialog only when the animation ended fully transparent, so an animation ending
 * at any other alpha leaves the dialog open.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class DismissAnimationListener extends AnimatorListenerAdapter {
    public final float finalAlpha;
    public final ProfileTransition owner;

    public DismissAnimationListener(ProfileTransition owner, float finalAlpha) {
        this.owner = owner;
        this.finalAlpha = finalAlpha;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "anim");
        this.owner.body.setLayerType(0, null);
        if (this.finalAlpha == 0.0f) this.owner.dialog.dismiss();
    }
}
