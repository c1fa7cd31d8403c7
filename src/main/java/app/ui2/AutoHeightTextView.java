/*
 * A text view that animates height changes instead of jumping to them. When a measurement differs
 * from the last one and the view is visible, onMeasure starts a 180 ms animation from the height
 * last reported to the new height. Every measure pass reports animatedHeight, fitted to the
 * parent's constraint, rather than the measured height.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatEditText;
import ru.elmelia.nativeapp.MainActivity;

// Animates changes of the measured height instead of jumping to the new size.
public final class AutoHeightTextView extends AppCompatEditText {
   /**
    * Holds the running animation, or null when none is running. It is cancelled before each new
    * one and on detach.
    */
   public ValueAnimator heightAnimator;
   /**
    * The last raw height measured, used only to detect a change.
    */
   public int measuredHeight;
   /**
    * The height actually reported. 0 means nothing has been reported yet, which makes the next
    * change jump without animating.
    */
   public int animatedHeight;

   public AutoHeightTextView(MainActivity context) {
      super(context, null, 0);
      // Simple line breaking (0) and no hyphenation (0).
      this.setBreakStrategy(0);
      this.setHyphenationFrequency(0);
   }

   @Override
   public final void onDetachedFromWindow() {
      ValueAnimator animator = this.heightAnimator;
      if (animator != null) {
         animator.cancel();
      }

      this.heightAnimator = null;
      // Resetting both heights makes the first measure after reattaching jump straight to size.
      this.animatedHeight = 0;
      this.measuredHeight = 0;
      super.onDetachedFromWindow();
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int height = this.getMeasuredHeight();
      ValueAnimator animator;
      if (height != this.measuredHeight) {
         this.measuredHeight = height;
         animator = this.heightAnimator;
         if (animator != null) {
            animator.cancel();
         }

         this.heightAnimator = null;
         // Jumps without animating on the first measurement, or when the view is detached, not
         // shown, or the system has animators disabled.
         if (this.animatedHeight == 0 || !this.isAttachedToWindow() || !this.isShown() || !ValueAnimator.areAnimatorsEnabled()) {
            this.animatedHeight = height;
         } else {
            animator = ValueAnimator.ofInt(this.animatedHeight, height);
            animator.setDuration(180L);
            animator.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.0F, 1.0F));
            // Each frame reports the animated height and asks for a new measure.
            animator.addUpdateListener(animation -> {
               this.animatedHeight = (Integer) animation.getAnimatedValue();
               this.requestLayout();
            });
            animator.start();
            this.heightAnimator = animator;
         }
      }

      // Fits the animated height into the spec. EXACTLY 300 yields 300, and AT_MOST 100 with an
      // animated height of 140 yields 100.
      this.setMeasuredDimension(this.getMeasuredWidth(), View.resolveSize(this.animatedHeight, heightMeasureSpec));
   }
}
