/*
 * Shows an image through its own Matrix, with fit-to-view and quarter-turn rotation, scale and
 * gesture detectors, one-finger panning while zoomed, and a vertical swipe-to-dismiss reported
 * through the dismissDrag and dismissRelease callbacks. zoom is 1 at the fitted scale, and
 * anything at or below 1.01 counts as not zoomed. onTouchEvent feeds every event to a velocity
 * tracker and both detectors, then handles release, move and pointer-up itself. It also steers
 * whether the parent may intercept the gesture. After every release keepInBounds pulls the image
 * back so no gap shows at an edge.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ZoomImageView extends AppCompatImageView {
   /**
    * The single transform applied to the image. fitToView rebuilds it, while panning and
    * keepInBounds add translations to it.
    */
   public final Matrix matrix;
   public final int touchSlop;
   public final ScaleGestureDetector scaleDetector;
   public final GestureDetector gestureDetector;
   /**
    * Set once a second pointer appears and kept until the next ACTION_DOWN. It blocks dismiss
    * dragging meanwhile.
    */
   public boolean multiTouch;
   public float lastX;
   public float lastY;
   public float downRawX;
   public float downRawY;
   /**
    * True while a vertical dismiss drag is in progress. It is cleared on release, on cancel or
    * when a second pointer appears.
    */
   public boolean dismissing;
   public Function2 dismissDrag;
   public Function1 dismissRelease;
   public Function1 swipe;
   public VelocityTracker velocityTracker;
   public ValueAnimator animator;
   /**
    * Count of quarter turns. fitToView rotates by rotation × 90 degrees and treats odd values as
    * sideways.
    */
   public int rotation;
   /**
    * 1 means fitted. fitToView resets it, and the 1.01 checks in touch handling compare against
    * it.
    */
   public float zoom;

   public ZoomImageView(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.matrix = new Matrix();
      this.zoom = 1.0F;
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this));
      this.gestureDetector = new GestureDetector(context, new GestureHandler(this, 2));
      this.setScaleType(ImageView.ScaleType.MATRIX);
      this.setClickable(true);
      this.setContentDescription("Фотография. Дважды нажмите или разведите пальцы для увеличения");
   }

   /**
    * Resets rotation to zero and refits, so zoom returns to 1 and any pan is discarded.
    */
   public static void resetAfterImageChange(ZoomImageView view) {
      setImageDrawable$lambda$1(view);
   }

   private static final void setImageDrawable$lambda$1(ZoomImageView view) {
      view.rotation = 0;
      view.fitToView();
   }

   @Override
   public boolean canScrollHorizontally(int direction) {
      boolean canScroll = false;
      // An unzoomed image never claims horizontal scroll, leaving the gesture to the parent.
      if (this.zoom <= 1.01F) {
         return false;
      } else {
         RectF rect = this.getDisplayRect();
         // A negative direction asks about the left edge. One pixel of slack on each side keeps
         // rounding from reporting a scroll.
         if (direction < 0) {
            if (rect.left < -1.0F) {
               canScroll = true;
            }

            return canScroll;
         } else {
            canScroll = rect.right > (float)this.getWidth() + 1.0F;
            return canScroll;
         }
      }
   }

   // Centers the image on an axis where it fits, otherwise removes gaps at the edges
   public final void keepInBounds() {
      // An empty rect (no drawable) leaves the matrix untouched. Example, view 1000 wide: an
      // 800-wide rect at left 50 moves by 50 to sit centred at 100. A 1500-wide rect at left 20
      // moves by −20. One at left −600 with right 900 moves by 100, so its right edge meets the
      // view.
      RectF rect = this.getDisplayRect();
      if (!rect.isEmpty()) {
         float value = rect.width();
         int viewWidth = this.getWidth();
         float dy = 0.0F;
         float dx;
         if (value <= (float)viewWidth) {
            dx = ((float)this.getWidth() - rect.width()) / 2.0F - rect.left;
         } else {
            value = rect.left;
            if (value > 0.0F) {
               dx = -value;
            } else {
               dx = dy;
               if (rect.right < (float)this.getWidth()) {
                  dx = (float)this.getWidth() - rect.right;
               }
            }
         }

         if (rect.height() <= (float)this.getHeight()) {
            dy = ((float)this.getHeight() - rect.height()) / 2.0F - rect.top;
         } else {
            value = rect.top;
            if (value > 0.0F) {
               dy = -value;
            } else if (rect.bottom < (float)this.getHeight()) {
               dy = (float)this.getHeight() - rect.bottom;
            }
         }

         Matrix matrix = this.matrix;
         matrix.postTranslate(dx, dy);
         this.setImageMatrix(matrix);
      }
   }

   public final void fitToView() {
      Drawable drawable = this.getDrawable();
      if (drawable != null) {
         // Does nothing until both view and drawable have positive sizes. onSizeChanged calls it
         // again once the view is laid out.
         if (this.getWidth() > 0 && this.getHeight() > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // A quarter or three-quarter turn swaps the image's sides
            boolean sideways = this.rotation % 2 == 1;
            int imageWidth;
            if (sideways) {
               imageWidth = drawable.getIntrinsicHeight();
            } else {
               imageWidth = drawable.getIntrinsicWidth();
            }

            int imageHeight;
            if (sideways) {
               imageHeight = drawable.getIntrinsicWidth();
            } else {
               imageHeight = drawable.getIntrinsicHeight();
            }

            // Example: a 4000×3000 image in a 1000×2000 view gets min(0.25, 0.667) = 0.25. Turned
            // sideways it is treated as 3000×4000 and gets min(0.333, 0.5) ≈ 0.333.
            float scale = Math.min((float)this.getWidth() / (float)imageWidth, (float)this.getHeight() / (float)imageHeight);
            Matrix matrix = this.matrix;
            // Order matters. The image centre is first moved to the origin so rotation and scale
            // act around it, and then moved to the view centre.
            matrix.reset();
            matrix.postTranslate(-((float)drawable.getIntrinsicWidth() / 2.0F), -((float)drawable.getIntrinsicHeight() / 2.0F));
            matrix.postRotate((float)this.rotation * 90.0F);
            matrix.postScale(scale, scale);
            matrix.postTranslate((float)this.getWidth() / 2.0F, (float)this.getHeight() / 2.0F);
            this.zoom = 1.0F;
            this.setImageMatrix(matrix);
         }
      }
   }

   public final RectF getDisplayRect() {
      Drawable drawable = this.getDrawable();
      if (drawable == null) {
         return new RectF();
      } else {
         // Image bounds mapped through the current matrix into view coordinates. The result is
         // empty when there is no drawable.
         RectF rect = new RectF(0.0F, 0.0F, (float)drawable.getIntrinsicWidth(), (float)drawable.getIntrinsicHeight());
         this.matrix.mapRect(rect);
         return rect;
      }
   }

   public final Function2 getDismissDrag() {
      return this.dismissDrag;
   }

   public final Function1 getDismissRelease() {
      return this.dismissRelease;
   }

   public final boolean getRotated$native_release() {
      boolean rotated;
      if (this.rotation != 0) {
         rotated = true;
      } else {
         rotated = false;
      }

      return rotated;
   }

   public final Function1 getSwipe() {
      return this.swipe;
   }

   public final float getZoom$native_release() {
      return this.zoom;
   }

   @Override
   public void onDetachedFromWindow() {
      // Releases the tracker and stops any running animation, so neither outlives the window.
      VelocityTracker tracker = this.velocityTracker;
      if (tracker != null) {
         tracker.recycle();
      }

      this.velocityTracker = null;
      ValueAnimator animator = this.animator;
      if (animator != null) {
         animator.cancel();
      }

      super.onDetachedFromWindow();
   }

   @Override
   public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      // Refits on every size change, which also drops the current zoom and pan.
      this.fitToView();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      int action = event.getActionMasked();
      // ACTION_DOWN starts a fresh gesture. Flags are cleared, a new tracker is obtained, any
      // animation is stopped, and start points are recorded in both raw and view coordinates.
      if (action == 0) {
         this.multiTouch = false;
         this.dismissing = false;
         VelocityTracker tracker = this.velocityTracker;
         if (tracker != null) {
            tracker.recycle();
         }

         this.velocityTracker = VelocityTracker.obtain();
         this.downRawX = event.getRawX();
         this.downRawY = event.getRawY();
         ValueAnimator animator = this.animator;
         if (animator != null) {
            animator.cancel();
         }

         this.lastX = event.getX();
         this.lastY = event.getY();
         ViewParent parent = this.getParent();
         if (parent != null) {
            // When zoomed, the parent is told not to intercept from the first touch, so it does
            // not take over the pan.
            parent.requestDisallowInterceptTouchEvent(this.zoom > 1.01F);
         }
      }

      // The velocity tracker gets the event in screen coordinates
      MotionEvent screenEvent = MotionEvent.obtain(event);
      // A copy is offset by raw minus local position and recycled afterwards. The original event
      // reaching the detectors stays unchanged, and the velocity matches the raw deltas used for
      // dismissal.
      screenEvent.offsetLocation(event.getRawX() - event.getX(), event.getRawY() - event.getY());
      VelocityTracker tracker = this.velocityTracker;
      if (tracker != null) {
         tracker.addMovement(screenEvent);
      }

      screenEvent.recycle();
      // A second pointer aborts a dismiss drag, reporting false, and keeps the parent from
      // intercepting.
      if (event.getPointerCount() > 1) {
         if (this.dismissing) {
            this.dismissing = false;
            Function1 release = this.dismissRelease;
            if (release != null) {
               release.invoke(Boolean.FALSE);
            }
         }

         this.multiTouch = true;
         ViewParent parent = this.getParent();
         if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
         }
      }

      ScaleGestureDetector scaleDetector = this.scaleDetector;
      scaleDetector.onTouchEvent(event);
      this.gestureDetector.onTouchEvent(event);
      action = event.getActionMasked();
      if (action == 1 || action == 3) {
         if (this.dismissing) {
            VelocityTracker velocity = this.velocityTracker;
            if (velocity != null) {
               // Units of 1000 give velocity in pixels per second.
               velocity.computeCurrentVelocity(1000);
            }

            float dy = event.getRawY() - this.downRawY;
            VelocityTracker velocity2 = this.velocityTracker;
            float velocityY = velocity2 != null ? velocity2.getYVelocity() : 0.0F;
            float density = this.getResources().getDisplayMetrics().density;
            // A fling needs vertical speed above 900 and distance above 24, both scaled by
            // density. At density 3 that is over 2700 px/s and over 72 pixels.
            boolean fling = Math.abs(velocityY) > density * 900 && Math.abs(dy) > density * 24;
            // Dismissal is reported true only on ACTION_UP, never on ACTION_CANCEL. The drag must
            // exceed the larger of 64 × density and 14% of the height, or be a fling. At density 3
            // and height 2000 the threshold is max(192, 280) = 280.
            Function1 release = this.dismissRelease;
            if (release != null) {
               release.invoke(event.getActionMasked() == 1
                  && (Math.abs(dy) > Math.max(this.getResources().getDisplayMetrics().density * 64, (float)this.getHeight() * 0.14F) || fling));
            }

            this.dismissing = false;
         }

         VelocityTracker velocity = this.velocityTracker;
         if (velocity != null) {
            velocity.recycle();
         }

         this.velocityTracker = null;
         ViewParent parent = this.getParent();
         if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
         }

         // Every release pulls the image back into bounds, closing gaps left by panning or
         // scaling.
         this.keepInBounds();
      } else if (action == 2) {
         // Dismiss dragging needs one finger, an unzoomed image and a set dismissDrag callback.
         // Offsets are measured from the down point in screen coordinates.
         if (!this.multiTouch && this.zoom <= 1.01F && this.dismissDrag != null) {
            float dx = event.getRawX() - this.downRawX;
            float dy = event.getRawY() - this.downRawY;
            // A mostly vertical drag past the touch slop starts swipe-to-dismiss
            if (!this.dismissing && Math.abs(dy) > (float)this.touchSlop && Math.abs(dy) > Math.abs(dx) * 1.2F) {
               // Example: dx 10 and dy 15 starts dismissing when the slop is under 15, since 15 >
               // 10 × 1.2 = 12.
               this.dismissing = true;
            }

            if (this.dismissing) {
               ViewParent parent = this.getParent();
               if (parent != null) {
                  parent.requestDisallowInterceptTouchEvent(true);
               }

               Function2 drag = this.dismissDrag;
               if (drag != null) {
                  drag.invoke(dx, dy);
               }
            }
         }

         // Panning needs one pointer, no scale gesture in progress and zoom above 1.01. Deltas are
         // taken from the previous event in view coordinates.
         if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && this.zoom > 1.01F) {
            float dx = event.getX() - this.lastX;
            float dy = event.getY() - this.lastY;
            int direction;
            // Moving the finger right reveals the left side, so a positive dx checks direction −1.
            if (dx > 0.0F) {
               direction = -1;
            } else {
               direction = 1;
            }

            boolean canScroll = this.canScrollHorizontally(direction);
            ViewParent parent = this.getParent();
            if (parent != null) {
               // The parent may take the gesture only with a single pointer, when the image cannot
               // move further that way and the motion is at least as horizontal as vertical.
               parent.requestDisallowInterceptTouchEvent(this.multiTouch || canScroll || Math.abs(dy) > Math.abs(dx));
            }

            this.matrix.postTranslate(dx, dy);
            this.keepInBounds();
         }

         this.lastX = event.getX();
         this.lastY = event.getY();
      } else if (action == 6) {
         // Continue panning from the pointer that stays down
         int index;
         // Only indexes 0 and 1 are considered. Resetting lastX and lastY keeps the next move from
         // jumping by the distance between the fingers.
         if (event.getActionIndex() == 0) {
            index = 1;
         } else {
            index = 0;
         }

         if (index < event.getPointerCount()) {
            this.lastX = event.getX(index);
            this.lastY = event.getY(index);
         }
      }

      // Every event is consumed, so the rest of the gesture keeps arriving here.
      return true;
   }

   @Override
   public boolean performClick() {
      super.performClick();
      return true;
   }

   public final void setDismissDrag(Function2 dismissDrag) {
      this.dismissDrag = dismissDrag;
   }

   public final void setDismissRelease(Function1 dismissRelease) {
      this.dismissRelease = dismissRelease;
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      super.setImageDrawable(drawable);
      // The follow-up work is posted to the view's queue rather than run inline.
      this.post(new EndActionRunnable(21, this));
   }

   public final void setSwipe(Function1 swipe) {
      this.swipe = swipe;
   }
}
