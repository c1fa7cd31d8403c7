/*
 * Touch listener whose kind selects the behaviour. Kind 0 feeds every event to a GestureDetector.
 * Kind 1 runs the press-and-hold voice recording gesture on a VoiceRecordPanel: it arms recording
 * after a delay, tracks drags for the cancel and hint gestures, and sends or cancels on release.
 * Any other kind does nothing. The panel's flags (isActive, isLocked,
 * isCancelHinted, isRecording) are shared with the panel's own methods, so the order of updates
 * here matters.
 */
package app.ui2;

import kotlin.text.StringsKt;
import android.os.Handler;
import android.text.Editable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ui.util.AppViewUtils;
import app.serial.ViewFactory;

public final class TouchHandler implements View.OnTouchListener {

  public final int kind;
  public final Object target;

  public TouchHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (kind) {
      case 0:
      {
        GestureDetector detector = (GestureDetector) target;
        detector.onTouchEvent(event);
        // Returning true keeps the gesture stream flowing to the detector for the whole touch
        // sequence.
        return true;
      }

      case 1:
      {
        VoiceRecordPanel panel = (VoiceRecordPanel) target;

        // While sending or restoring, the event is consumed and nothing else happens.
        if (!panel.isSending && !panel.isCancelling) {
          handling: {
            if (!panel.isRecording) {
              Editable text = panel.inputField.getText();
              boolean blank = StringsKt.isBlank(text);
              // Outside recording, only a blank input without pending attachments is handled
              if (!blank || panel.activity.getViewModel().composerDrafts.get(panel.inputLayoutId) != null) {
                break handling;
              }
            }

            int action = event.getActionMasked();
            Handler handler = panel.handler;
            View sendButton = panel.sendButton;
            PanelRunnable pollRunnable = panel.pollRunnable;

            // The action codes are MotionEvent values: 0 down, 1 up, 2 move, 3 cancel. Any other
            // action returns whether recording is in progress.
            if (action != 0) {
              if (action != 1) {
                if (action != 2) {
                  if (action != 3) {
                    return panel.isRecording;
                  }

                  // On cancel the pending poll is removed so recording cannot start later. A
                  // cancel hint already shown is kept; otherwise the recording is cancelled with
                  // false.
                  panel.isActive = false;
                  handler.removeCallbacks(pollRunnable);
                  if (!panel.isLocked) {
                    panel.cancelRecording(false);
                  }
                  return true;
                }

                if (!panel.isRecording || panel.isLocked) {
                  return true;
                }

                // Drags are measured from the raw screen point stored on the down event in dragX
                // and cancelThreshold.
                float deltaX = event.getRawX() - panel.dragX;
                float deltaY = event.getRawY() - panel.cancelThreshold;
                ViewFactory factory = panel.uiFactory;
                // Example at density 3: dp(112) is 336 px and a 600 px line gives 228 px. The
                // smaller of the two, 228, is below dp(80) = 240, so the threshold becomes 240 px.
                float threshold = Math.min(factory.dp(112), (float) panel.lineLayout.getWidth() * 0.38f);
                float minThreshold = (float) factory.dp(80);
                if (threshold < minThreshold) {
                  threshold = minThreshold;
                }
                float heightThreshold = (float) factory.dp(64);

                VoiceRecordOverlay controller = panel.micController;
                if (!controller.isSending) {
                  // Offsets only move left and up and are clamped to the thresholds. Each is then
                  // turned into a 0 to 1 swipe fraction.
                  controller.offsetX = AppViewUtils.coerceInFloat(deltaX, -threshold, 0.0f);
                  controller.offsetY = AppViewUtils.coerceInFloat(deltaY, -heightThreshold, 0.0f);
                  controller.swipeX = AppViewUtils.coerceInFloat(-controller.offsetX / threshold, 0.0f, 1.0f);
                  controller.swipeY = AppViewUtils.coerceInFloat(-controller.offsetY / heightThreshold, 0.0f, 1.0f);

                  LockIconDrawable drawable = controller.micDrawable;
                  drawable.unlockFraction = AppViewUtils.coerceInFloat(controller.swipeY, 0.0f, 1.0f);
                  drawable.invalidateSelf();

                  View controlButton = controller.controlButton;
                  controlButton.animate().cancel();
                  controlButton.setAlpha(AppViewUtils.coerceInFloat(1.0f - controller.swipeX, 0.0f, 1.0f));
                  controlButton.setTranslationY((float) (-controller.dimens.dp(12)) * controller.swipeY);

                  // As swipeY goes from 0 to 1 the button shrinks from dp(58) to dp(42). Layout
                  // params are reassigned only when the height changes, so a move that keeps the
                  // height does not request a new layout.
                  int newHeight = controller.dimens.dp(58) - (int) (((float) controller.dimens.dp(16)) * controller.swipeY);
                  if (controlButton.getLayoutParams().height != newHeight) {
                    ViewGroup.LayoutParams params = controlButton.getLayoutParams();
                    params.height = newHeight;
                    controlButton.setLayoutParams(params);
                  }

                  controller.updatePositions();
                  controller.recordCircle.invalidate();
                }

                // The hint fades as the finger moves left. With a 240 px threshold, deltaX = -120
                // gives an alpha of 0.5.
                panel.slideHintView.setAlpha(AppViewUtils.coerceInFloat((deltaX / threshold) + 1.0f, 0.0f, 1.0f));
                // Dragging left a full threshold locks the panel and cancels with true. Setting
                // isLocked first stops the next up event from being treated as a send tap.
                if (deltaX <= -threshold) {
                  panel.isCancelling = true;
                  panel.cancelRecording(true);
                  return true;
                }

                // An upward drag of dp(64) shows the cancel hint. The move branch then ignores
                // further drags until a new gesture starts.
                if (deltaY <= -((float) factory.dp(64))) {
                  panel.lockRecording();
                }
                return true;
              }

              panel.isActive = false;
              handler.removeCallbacks(pollRunnable);

              boolean recording = panel.isRecording;
              // A release ends an active recording by sending it, unless the cancel hint is
              // showing. A release before recording started, without a lock, counts as a plain tap
              // on the send button.
              if (recording && !panel.isLocked) {
                panel.stopAndSend();
              } else if (!recording && !panel.isCancelling) {
                sendButton.performClick();
              }

              if (!panel.isLocked) {
                return true;
              }
              // Only a release with the cancel hint showing reports the event as unhandled.
              return false;
            }

            if (panel.isRecording) {
              // fall through
            } else if (!sendButton.isEnabled()) {
              return true;
            } else {
              // The raw down point is saved as the drag origin. The poll is posted 280 ms later,
              // so a release before then removes it and acts as a tap.
              panel.dragX = event.getRawX();
              panel.cancelThreshold = event.getRawY();
              panel.isActive = true;
              panel.isCancelling = false;
              handler.postDelayed(pollRunnable, 280L);
              return true;
            }
          }

          // Reached when a down arrives during recording, or when the input check at the top
          // fails; the event is left to other handlers.
          return false;
        }

        return true;
      }

      default:
      {
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        InputPresenter presenter = (InputPresenter) target;

        // Only the up action is timed, and every action returns false, so the view still handles
        // the touch.
        if (event.getAction() != 1) {
          return false;
        }

        long now = System.currentTimeMillis();
        long delta = now - presenter.lastTapTime;
        // A gap of more than 300 ms counts as a fresh tap. A negative gap, from a clock set
        // backwards, is also treated as fresh.
        boolean farEnough = delta < 0L || delta > 300L;

        if (farEnough) {
          presenter.quickRepeat = false;
        }
        // handleTap sees quickRepeat as false for a fresh tap and true for a tap within 300 ms of
        // the last one.
        presenter.handleTap();
        presenter.quickRepeat = true;
        presenter.lastTapTime = System.currentTimeMillis();

*/
        return false;
      }
    }
  }
}
