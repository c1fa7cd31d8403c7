/*
 * Intercepts RecyclerView touches so that a tap in the side padding beside a message opens that
 * message's menu. A down event arms tracking only in an open chat with no selection. Movement past
 * the touch slop, or a cancel, disarms it. On release, the row at the list's horizontal centre and
 * the touch height is checked against the vertical bounds of its content view. Only a hit returns
 * true, which claims the event.
 */
package app.ui2;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.helpdesk.Message;
import app.mail.Screen;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class BubbleTapInterceptor extends RecyclerView.SimpleOnItemTouchListener {

  public final ChatScreen host;
  public boolean tracking;
  public float startX;
  public float startY;

  public BubbleTapInterceptor(ChatScreen host) {
    this.host = host;
  }

  @Override
  public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
    int action = event.getActionMasked();
    ChatScreen host = this.host;

    if (action != 0) {
      if (action != 1) {
        if (action != 2) {
          if (action == 3) {
            // A cancel only disarms tracking and leaves the start point unchanged.
            this.tracking = false;
          }
        } else if (Math.abs(event.getX() - this.startX) > ViewConfiguration.get(host.activity).getScaledTouchSlop() ||
            Math.abs(event.getY() - this.startY) > ViewConfiguration.get(host.activity).getScaledTouchSlop()) {
          this.tracking = false;
        }
      } else if (this.tracking) {
        this.tracking = false;

        // The row is looked up at the horizontal centre because the tap itself lies in padding
        // outside every row.
        View target = rv.findChildViewUnder(rv.getWidth() / 2.0f, event.getY());
        View bubble = target != null ? target.findViewWithTag("messenger_content") : null;

        if (target != null && bubble != null) {
          float touchY = event.getY();
          int targetTop = target.getTop();
          int bubbleTop = bubble.getTop();

          // Child view tops and bottoms are added to the row's top so they can be compared with
          // the list-relative touch y.
          if (touchY >= bubbleTop + targetTop && event.getY() <= target.getTop() + bubble.getBottom()) {
            RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(target);
            // adapterPosition stays -1 unless the holder and its r are both non-null.
            int adapterPosition = -1;
            if (viewHolder != null) {
              RecyclerView r = viewHolder.getBindingAdapter() != null ? rv : null;
              if (r != null) {
                adapterPosition = viewHolder.getAbsoluteAdapterPosition();
              }
            }

            List list = host.listAdapter.getCurrentList();

            Message message = (Message) CollectionsKt.getOrNull(list, adapterPosition);
            if (message != null) {
              View container = target.findViewWithTag("messenger_bubble");
              // The menu is anchored on the bubble view when the row has one, otherwise on the
              // whole row, and is placed at the raw screen touch point.
              host.showMessageMenu(message, container != null ? container : target, new PointF(event.getRawX(), event.getRawY()), () -> Unit.INSTANCE);
            }
            // The event is claimed even when no message is found at that position, so a tap inside
            // the bubble's bounds never reaches the list.
            return true;
          }
        }
      }
    } else {
      // Every new touch clears the pending auto-scroll flags, whether or not the tap is tracked.
      host.autoScrollArmed = false;
      host.autoScrollPending = false;
      this.startX = event.getX();
      this.startY = event.getY();

      Screen screen = host.route.page;
      // Only taps in the list's side padding of an open chat without a selection are tracked
      boolean shouldTrack = screen == Screen.CHAT && host.selectedIds.isEmpty()
          && (event.getX() < rv.getPaddingLeft() || event.getX() > rv.getWidth() - rv.getPaddingRight());
      this.tracking = shouldTrack;
    }

    return false;
  }
}
