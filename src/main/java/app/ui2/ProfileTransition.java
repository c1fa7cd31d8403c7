/*
 * Shows a ProfileView in its own full-screen dialog and animates it with one progress value from 0
 * to 1 that drives alpha and vertical offset. animateTo runs a ValueAnimator from the current
 * progress to a target, and dismiss starts the run back to 0 only once. The dialog is closed
 * directly only when progress already equals 0. The dialog's key, dismiss and inset handlers all
 * receive this object.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import ru.elmelia.nativeapp.MainActivity;
import app.ui.util.AppUtils;
import app.serial.ViewFactory;

public final class ProfileTransition {
    public final ProfileView body;
    public final FrameLayout container;
    public final Dialog dialog;
    /**
     * Set by dismiss and never cleared here, so later dismiss calls do nothing.
     */
    public boolean dismissing;
    public final Function0 onClose;
    public float progress;
    public ValueAnimator animator;
    public final ViewFactory uiFactory;

    public ProfileTransition(MainActivity activity, ProfileView body, Function0 onClose) {
        Intrinsics.checkNotNullParameter(activity, "a");
        Intrinsics.checkNotNullParameter(body, "body");
        ProfileView profileView = body;
        this.body = profileView;
        this.onClose = onClose;
        ViewFactory viewFactory = new ViewFactory(activity, 5);
        this.uiFactory = viewFactory;
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setTag("profile_transition");
        frameLayout.setClickable(true);
        this.container = frameLayout;
        this.dialog = AppUtils.createDialog$default(activity, frameLayout, false, false, true, 12);
        frameLayout.addView(body, new FrameLayout.LayoutParams(-1, -1));
        body.setClipToOutline(false);
        body.setClipBounds(null);
        Window window = this.dialog.getWindow();
        if (window != null) {
            // A transparent background and no window animations leave all visible change to
            // applyProgress. 48 is SOFT_INPUT_ADJUST_NOTHING, so the keyboard does not resize or
            // pan the window.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(0);
            window.setSoftInputMode(48);
        }
        InsetsListener insetsListener = new InsetsListener(11, this);
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, insetsListener);
        this.dialog.setOnDismissListener(new DismissCleanupListener(9, this));
        this.dialog.setOnKeyListener(new BackKeyListener(1, this));
        // The body starts fully transparent and 20dp low until animateTo runs.
        applyProgress(0.0f);
    }

    public final void animateTo(float f) {
        // Listeners are removed before cancel so that a superseded animation's end listener does
        // not fire.
        Animator animator = this.animator;
        if (animator != null) {
            animator.removeAllListeners();
        }
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // When there is nothing to animate, a target of 0 dismisses the dialog directly and any
        // other equal value does nothing.
        if (this.progress == f) {
            if (f == 0.0f) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        // 2 is a hardware layer, used while alpha and translation change.
        this.body.setLayerType(2, null);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{this.progress, f});
        // Duration scales with distance: a full 0-to-1 run takes 220ms, 0.5 to 0 takes 110ms, and
        // it never drops below 1ms.
        ofFloat.setDuration(RangesKt.coerceAtLeast((long) (220 * Math.abs(f - this.progress)), 1L));
        ofFloat.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f));
        ofFloat.addUpdateListener(new UpdateListener(7, this));
        ofFloat.addListener(new DismissAnimationListener(this, f));
        ofFloat.start();
        this.animator = ofFloat;
    }

    // Fades the body in and slides it up by 20dp as progress goes from 0 to 1
    public final void applyProgress(float f) {
        this.progress = RangesKt.coerceIn(f, 0.0f, 1.0f);
        this.body.setAlpha(this.progress);
        this.body.setTranslationY((1.0f - this.progress) * this.uiFactory.dp(20));
    }

    public final void dismiss() {
        if (!this.dismissing && this.dialog.isShowing()) {
            this.dismissing = true;
            animateTo(0.0f);
        }
    }
}
