/*
 * Detects a right-to-left swipe on a chat message row inside a RecyclerView. If the swipe passes a
 * distance threshold and is then released, the message goes to the adapter as a reply target. a()
 * sees each event first: on DOWN it picks the row under the touch, checks that the message is
 * eligible and remembers it. On a move that is clearly leftward and horizontal, a() sets swiping
 * and returns true. b() acts only while swiping is set: it moves the row with the finger and, on
 * UP, replies only if the threshold was reached. reset() clears all per-gesture state, and every
 * path that ends a gesture also lets the parent intercept again.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.helpdesk.Message;
import app.mail.ActivityCallbackAdapter;

public final class SwipeReplyTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    /**
     * Its j is called with the swiped message when a swipe completes.
     */
    public final ActivityCallbackAdapter adapter;
    /**
     * Checked on every event in a() and on move and release in b(); when it turns false
     * mid-gesture the gesture is cancelled and no reply is sent.
     */
    public final Function0 replyEnabled;
    /**
     * Maps an adapter position to its Message; a null result means the row cannot be swiped.
     */
    public final Function1 messages;
    public float downX;
    public float downY;
    /**
     * Leftward distance from downX in pixels; never negative.
     */
    public float swipeOffset;
    /**
     * True while the offset is at or past the threshold; read on release to decide whether to
     * reply.
     */
    public boolean hapticFired;
    /**
     * Set only once a move is accepted as a horizontal swipe; b() ignores events until then.
     */
    public boolean swiping;
    /**
     * Row and message are set together on DOWN, and only for eligible messages; they are null
     * otherwise.
     */
    public MessageRowView swipedRow;
    public Message swipedMessage;

    public SwipeReplyTouchListener(Function0 replyEnabled, Function1 messages, ActivityCallbackAdapter adapter) {
        this.replyEnabled = replyEnabled;
        this.messages = messages;
        this.adapter = adapter;
    }

    public static void reset(SwipeReplyTouchListener swipeReplyTouchListener) {
        MessageRowView swipeReplyLayout = swipeReplyTouchListener.swipedRow;
        if (swipeReplyLayout != null) {
            swipeReplyLayout.animateTo(0.0f, true);
        }
        swipeReplyTouchListener.swipedRow = null;
        swipeReplyTouchListener.swipedMessage = null;
        swipeReplyTouchListener.swiping = false;
        swipeReplyTouchListener.hapticFired = false;
        swipeReplyTouchListener.swipeOffset = 0.0f;
    }

    public final void updateSwipe(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Measured leftward: if the finger is to the right of where it went down, the offset is 0.
        float distance = this.downX - motionEvent.getX();
        float overshoot = 0.0f;
        if (distance < 0.0f) {
            distance = 0.0f;
        }
        this.swipeOffset = distance;
        // The threshold is 56 dp in pixels, for example 112 px at density 2.
        float threshold = recyclerView.getResources().getDisplayMetrics().density * 56.0f;
        MessageRowView swipeReplyLayout = this.swipedRow;
        if (swipeReplyLayout != null) {
            float excess = this.swipeOffset - threshold;
            if (excess >= 0.0f) {
                overshoot = excess;
            }
            // Past the threshold the row follows the finger with resistance, up to 1.5x the threshold.
            float offset = Math.min(this.swipeOffset, threshold + (0.2f * overshoot));
            swipeReplyLayout.animateTo(-Math.min(offset, threshold * 1.5f), false);
        }
        // reached is stored on every move, so the haptic fires on each upward crossing of the
        // threshold, not once per gesture.
        boolean reached = this.swipeOffset >= threshold;
        if (reached && !this.hapticFired) {
            MessageRowView swipeReplyLayout2 = this.swipedRow;
            if (swipeReplyLayout2 != null) {
                swipeReplyLayout2.performHapticFeedback(3);
            }
        }
        this.hapticFired = reached;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // If replies are disabled, any pending gesture is dropped and normal scrolling resumes.
        if (!((Boolean) this.replyEnabled.invoke()).booleanValue()) {
            reset(this);
            ViewParent parent = recyclerView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // 0 is DOWN, handled at the end; 1 UP, 3 CANCEL and 5 POINTER_DOWN end the gesture; 2 MOVE
        // is tested for direction; other actions are ignored.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (!(actionMasked == 3 || actionMasked == 5)) {
                        return false;
                    }
                } else if (this.swipedRow == null) {
                    return false;
                } else {
                    float dx = motionEvent.getX() - this.downX;
                    float dy = motionEvent.getY() - this.downY;
                    int scaledTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                    // The gesture stays a candidate while it is not clearly vertical and has not
                    // moved right past slop. It becomes a swipe only when dx < -slop and |dx| >
                    // 1.25 * |dy|. With slop 24, dx -40 and dy 20 starts a swipe, but dy 35 keeps
                    // waiting, since 40 is not more than 43.75.
                    if ((Math.abs(dy) <= ((float) scaledTouchSlop) || Math.abs(dy) < Math.abs(dx)) && dx <= ((float) scaledTouchSlop)) {
                        if (dx >= ((float) (-scaledTouchSlop)) || Math.abs(dx) <= Math.abs(dy) * 1.25f) {
                            return false;
                        }
                        this.swiping = true;
                        ViewParent parent2 = recyclerView.getParent();
                        if (parent2 != null) {
                            parent2.requestDisallowInterceptTouchEvent(true);
                        }
                        updateSwipe(recyclerView, motionEvent);
                        return true;
                    }
                    // A clearly vertical or rightward move abandons the row and hands the gesture
                    // back so the list can scroll.
                    MessageRowView swipeReplyLayout = this.swipedRow;
                    if (swipeReplyLayout != null) {
                        swipeReplyLayout.animateTo(0.0f, false);
                    }
                    this.swipedRow = null;
                    this.swipedMessage = null;
                    this.swiping = false;
                    this.hapticFired = false;
                    this.swipeOffset = 0.0f;
                    ViewParent parent3 = recyclerView.getParent();
                    if (parent3 != null) {
                        parent3.requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            }
            reset(this);
            ViewParent parent4 = recyclerView.getParent();
            if (parent4 != null) {
                parent4.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
        // Any previous gesture is cleared before the new origin is recorded.
        reset(this);
        this.downX = motionEvent.getX();
        this.downY = motionEvent.getY();
        // The row is found with recyclerView.E at the list's horizontal centre and the touch y.
        View child = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2.0f, motionEvent.getY());
        if (!(child instanceof MessageRowView)) {
            return false;
        }
        MessageRowView swipeReplyLayout2 = (MessageRowView) child;
        // Rows without a child tagged "messenger_content" cannot be swiped.
        View content = swipeReplyLayout2.findViewWithTag("messenger_content");
        if (content == null) {
            return false;
        }
        // Only touches on the message bubble itself start a swipe.
        if (motionEvent.getY() < ((float) swipeReplyLayout2.getTop() + ((float) content.getTop())) || motionEvent.getY() > ((float) swipeReplyLayout2.getTop() + ((float) content.getBottom()))) {
            return false;
        }
        // position stays -1 when the row has no holder or the holder has no owning RecyclerView.
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(swipeReplyLayout2);
        int position = -1;
        if (holder != null) {
            RecyclerView ownerView = recyclerView;
            if (ownerView != null) {
                position = ownerView.getChildAdapterPosition(swipeReplyLayout2);
            }
        }
        Message message = (Message) this.messages.invoke(Integer.valueOf(position));
        if (message != null) {
            // Eligible messages have a positive id and no service value, and their author is
            // checked against "system" with o4.h_2.a.
            if (message.id > 0 && message.service == null && !Intrinsics.areEqual(message.author, "system")) {
                this.swipedRow = swipeReplyLayout2;
                this.swipedMessage = message;
                ViewParent parent5 = recyclerView.getParent();
                if (parent5 != null) {
                    // Ancestors are kept from intercepting while the direction is still unknown.
                    // DOWN itself always returns false so that normal row handling goes on.
                    parent5.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Events arriving before a swipe has been accepted are ignored here.
        if (this.swiping) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked == 3 || actionMasked == 5) {
                        reset(this);
                        ViewParent parent = recyclerView.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            return;
                        }
                        return;
                    }
                    return;
                } else if (((Boolean) this.replyEnabled.invoke()).booleanValue()) {
                    updateSwipe(recyclerView, motionEvent);
                    return;
                } else {
                    reset(this);
                    ViewParent parent2 = recyclerView.getParent();
                    if (parent2 != null) {
                        parent2.requestDisallowInterceptTouchEvent(false);
                        return;
                    }
                    return;
                }
            } else {
                Message message = null;
                // The message is captured before reset(), because reset() clears swipedMessage. A
                // reply needs both the threshold reached at release and replies still enabled.
                if (this.hapticFired && ((Boolean) this.replyEnabled.invoke()).booleanValue()) {
                    message = this.swipedMessage;
                }
                reset(this);
                ViewParent parent3 = recyclerView.getParent();
                if (parent3 != null) {
                    parent3.requestDisallowInterceptTouchEvent(false);
                }
                if (message != null) {
                    // The adapter is called only after all swipe state has been cleared and the
                    // row sent back.
                    this.adapter.invoke(message);
                }
            }
        }
    }
}
