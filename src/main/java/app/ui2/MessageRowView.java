/*
 * Lays out and animates one message row in a vertical list. Before measuring, it derives a maximum
 * bubble width from the offered width and pushes width limits down the child tree by tag and type.
 * A shared drag state (dragOffset, swipeProgress, restingProgress) is read by updateLayout, which
 * shifts the anchor view and places the reply indicator, and by dispatchDraw, which paints a
 * growing circle while dragOffset is negative. animateTo eases dragOffset; reset and detaching
 * clear the state. Touches are intercepted during selection and cancelled outside the content
 * band.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collection;

import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;

public final class MessageRowView extends LinearLayout {
    /**
     * Always zero; assigned in the static initializer.
     */
    public static final int NO_OFFSET;
    public final MessageListAdapter host;
    public final ViewFactory dimens;
    /**
     * Foreground drawable whose centerY and progress updateLayout sets; installed only while
     * swipeProgress is above zero.
     */
    public final SelectionCheckDrawable replyIcon;
    /**
     * Mutated copy tinted white, or null when loading fails, in which case dispatchDraw draws the
     * circle without the icon.
     */
    public final Drawable replyDrawable;
    public final Paint circlePaint;
    /**
     * View shifted horizontally by the drag; while null nothing moves and the indicator and circle
     * are centred on the whole row.
     */
    public View anchorView;
    public View secondaryView;
    /**
     * Negative values reveal the circle drawn in dispatchDraw; the value is also added to the
     * anchor's translation.
     */
    public float dragOffset;
    public float swipeProgress;
    /**
     * Value that swipeProgress is restored to when the row leaves the window.
     */
    public float restingProgress;
    public boolean isAnchorReveal;
    /**
     * Animates dragOffset for animateTo; each call cancels the previous one, so at most one runs.
     */
    public ValueAnimator settleAnimator;
    public ValueAnimator slideAnimator;

    /**
     * Depth-first, pre-order search for the first MessageAlbumView, the view itself included; null
     * when the subtree has none.
     */
    public static final MessageAlbumView findBubble(View view) {
        if (view instanceof MessageAlbumView) {
            return (MessageAlbumView) view;
        } else if (view instanceof ViewGroup viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                MessageAlbumView bubble = findBubble(child);
                if (bubble != null) return bubble;
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Recursively applies width rules to a subtree. Each rule is an independent check, so one view
     * can match several, and recursion into children always follows. Layout params are written in
     * place, so every tagged view must already have them; the new widths take effect on the
     * measurement that follows.
     */
    public static final void applyBubbleWidths(int targetWidth, ViewFactory d, int maxWidth, View view) {
        if (view instanceof TextView) {
            Collection textTag = SetsKt.setOf(new String[]{
                    "messenger_text", "messenger_author", "message_quote", "forward_preview_name"});
            // Listed text views get a maximum of targetWidth less 20dp, or less 41dp for the
            // forward preview name; e.g. a 500px target with 20dp = 40px gives 460px.
            if (textTag.contains(((TextView) view).getTag())) {
                ((TextView) view).setMaxWidth(targetWidth
                        - d.dpToPx(Intrinsics.areEqual(((TextView) view).getTag(), "forward_preview_name") ? 41 : 20));
            }
        }

        if (Intrinsics.areEqual(view.getTag(), "message_file")) {
            view.getLayoutParams().width = Math.min(maxWidth, d.dpToPx(280));
        }

        if (view instanceof ServiceMessageView) {
            ((ServiceMessageView) view).setWidthLimit(maxWidth);
            // -2 is wrap content, used for inline service messages; otherwise the preferred width
            // is capped by maxWidth.
            view.getLayoutParams().width = ((ServiceMessageView) view).getInline()
                    ? -2 : Math.min(maxWidth, d.dpToPx(((ServiceMessageView) view).getPreferredWidthDp()));
        }

        if (Intrinsics.areEqual(view.getTag(), "message_album")
                || Intrinsics.areEqual(view.getTag(), "voice_player")) {
            int bubbleHorizontalPadding = 0;
            View bubble = null;
            ViewParent parent;

            // Walk up to the enclosing message bubble, if any
            for (parent = view.getParent(); parent instanceof View
                    && !Intrinsics.areEqual(((View) parent).getTag(), "messenger_bubble");
                 parent = ((View) parent).getParent()) {
            }

            // The loop ends on an ancestor tagged messenger_bubble or on a parent that is not a
            // View; only the first case yields a bubble whose padding is subtracted.
            if (parent instanceof View) {
                bubble = (View) parent;
            }

            if (bubble != null) {
                bubbleHorizontalPadding = bubble.getPaddingLeft() + bubble.getPaddingRight();
            }

            // Albums size through fitToAspect with at least 80dp; other tagged views get between
            // 100dp and 238dp. Example with 100dp = 200px, 238dp = 476px, maxWidth 600 and padding
            // 24: max(576, 200) = 576, then min(476, 576) = 476.
            view.getLayoutParams().width = view instanceof MessageAlbumView
                    ? ((MessageAlbumView) view).fitToAspect(
                    Math.max(maxWidth - bubbleHorizontalPadding,
                            d.dpToPx(80)))
                    : Math.min(d.dpToPx(238), Math.max(maxWidth - bubbleHorizontalPadding, d.dpToPx(100)));
        }

        if (view instanceof ViewGroup viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                applyBubbleWidths(targetWidth, d, maxWidth, child);
            }
        }
    }

    /**
     * Applies the drag and swipe state to the anchor and the reply indicator; runs after every
     * layout and whenever dragOffset is set without animation.
     */
    public final void updateLayout() {
        View anchor = anchorView;
        float reveal;
        // The extra reveal is the free space right of the anchor, capped at 32dp and never
        // negative. Example with 32dp = 96px, width 1080 and anchor right 1000: min(96, 80) = 80,
        // so swipeProgress 0.5 adds 40 to the translation.
        if (isAnchorReveal && anchor != null) {
            float distance = dimens.dpToPx(32);
            float gap = getWidth() - anchor.getRight();
            reveal = Math.min(distance, gap < 0 ? 0 : gap);
        } else reveal = 0;

        if (anchor != null)
            anchor.setTranslationX(dragOffset + swipeProgress * reveal);

        // The indicator sits above the anchor's bottom by half the anchor's height, at most 22dp,
        // or at the row's mid-height when there is no anchor.
        float bottom = anchor != null
                ? anchor.getBottom() - Math.min(anchor.getHeight() / 2f, dimens.dpToPx(22)) : (float) getHeight() / 2;
        replyIcon.centerY = bottom;
        replyIcon.invalidateSelf();
        replyIcon.progress = RangesKt.coerceIn(swipeProgress, 0F, 1F);
        replyIcon.invalidateSelf();
        setForeground(swipeProgress > 0 ? replyIcon : null);
    }

    /**
     * The translation and the secondary foreground are cleared before the references are dropped,
     * since afterwards nothing could undo them.
     */
    public final void reset() {
        if (slideAnimator != null) slideAnimator.cancel();
        slideAnimator = null;

        if (anchorView != null) anchorView.setTranslationX(0);
        if (secondaryView != null) secondaryView.setForeground(null);
        if (settleAnimator != null) settleAnimator.cancel();
        settleAnimator = null;

        dragOffset = 0;
        anchorView = null;
        secondaryView = null;
        swipeProgress = 0;
        restingProgress = 0;
        setForeground(null);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Example with 56dp = 112px: dragOffset -56 gives progress 0.5, scale 0.825, circle alpha
        // 70 and icon alpha 127; drags past 56dp stay at full size.
        if (dragOffset < 0) {
            float progress = RangesKt.coerceIn(-dragOffset / dimens.dpToPx(56), 0F, 1F);
            float centerX = (float) getWidth() - dimens.dpToPx(26);

            float centerY;
            if (anchorView != null) {
                centerY = anchorView.getTop() + anchorView.getHeight() / 2f;
            } else centerY = getHeight() / 2f;

            // Save and restore keep the scale from reaching the children, which super.dispatchDraw
            // paints afterwards, over the circle.
            int save = canvas.save();
            float scale = 0.35F * progress + 0.65F;
            canvas.scale(scale, scale, centerX, centerY);
            circlePaint.setColor(Color.argb(((int) (140 * progress)), 20, 28, 42));
            canvas.drawCircle(centerX, centerY, dimens.dpToPx(17), circlePaint);

            if (replyDrawable != null) {
                replyDrawable.setAlpha(((int) (255 * progress)));
                replyDrawable.setBounds(((int) (centerX - dimens.dpToPx(11))),
                        ((int) (centerY - dimens.dpToPx(11))),
                        ((int) (centerX + dimens.dpToPx(11))),
                        ((int) (centerY + dimens.dpToPx(11))));
                replyDrawable.draw(canvas);
            }

            canvas.restoreToCount(save);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The lift point in screen coordinates is stored before dispatching, so handlers run
        // during this event can read it from the R.id.root tag; a new gesture or a cancel clears
        // it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.setTag(R.id.root, new PointF(event.getRawX(), event.getRawY()));
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
            this.setTag(R.id.root, null);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Animates over 180 ms on an eased curve only when asked, when the value changes and while
     * attached; otherwise dragOffset jumps and the row is redrawn, because dispatchDraw reads it.
     */
    public final void animateTo(float offset, boolean animate) {
        if (settleAnimator != null) settleAnimator.cancel();
        settleAnimator = null;

        if (animate && dragOffset != offset && isAttachedToWindow()) {
            ValueAnimator animator = ValueAnimator.ofFloat(dragOffset, offset);
            animator.setDuration(180);
            animator.setInterpolator(new PathInterpolator(0.2F, 0, 0, 1));
            animator.addUpdateListener(new ViewAnimationListener(this, 0));
            animator.start();
            settleAnimator = animator;
        } else {
            dragOffset = offset;
            updateLayout();
            invalidate();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Detaching drops any drag and returns swipeProgress to restingProgress, so the row starts
        // from its resting state when attached again.
        if (settleAnimator != null) settleAnimator.cancel();
        settleAnimator = null;
        dragOffset = 0;

        if (slideAnimator != null) slideAnimator.cancel();
        slideAnimator = null;
        swipeProgress = restingProgress;
        updateLayout();
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While the host is in selection mode, the row takes every gesture away from its children.
        return host.selectionEnabled || super.onInterceptTouchEvent(event);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The reveal depends on the row width and the anchor's bounds, which are final only after
        // layout.
        updateLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The max width is 78% of the offered width, less 40dp when a reply handler exists, kept
        // between 110dp and 278dp. Example with 40dp = 80px: (720 - 80) * 0.78 = 499, which lies
        // inside 220..556.
        ViewFactory d = new ViewFactory(host.activity, 5);
        int actionsWidth = d.dpToPx(278);
        int bubbleWidth = (int) ((float) (View.MeasureSpec.getSize(widthMeasureSpec)
                - d.dpToPx(host.replyHandler != null ? 40 : 0)) * 0.78F);
        int maxWidth = Math.min(actionsWidth, Math.max(bubbleWidth, d.dpToPx(110)));

        MessageAlbumView bubble = findBubble(this);
        // When the row holds an album, text widths follow the album's fitted width instead.
        int targetWidth = bubble != null ? bubble.fitToAspect(maxWidth) : maxWidth;

        // Widths are set before super.onMeasure so the children measure with them.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            applyBubbleWidths(targetWidth, d, maxWidth, child);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        View bubble = findViewWithTag("messenger_content");

        // Touches above or below the message content are cancelled and not handled
        if (!host.selectionEnabled && bubble != null && event.getActionMasked() != MotionEvent.ACTION_CANCEL
                && (event.getY() < bubble.getTop() || event.getY() > bubble.getBottom())) {
            // A cancel copy goes to the base handling so pressed state is dropped, then it is
            // recycled; returning false leaves the gesture unhandled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return false;
        }

        return super.onTouchEvent(event);
    }

    static {
        NO_OFFSET = 0;
    }

    public MessageRowView(MessageListAdapter host, MainActivity activity) {
        super(activity);
        this.host = host;
        MainActivity context = activity;
        dimens = new ViewFactory(context, 5);
        replyIcon = new SelectionCheckDrawable(activity);
        // mutate keeps the white tint from reaching other users of the same drawable.
        Drawable icon = AbstractParcelDecoder.loadDrawable(activity, 2131165413);
        if (icon != null) {
            Drawable d = icon.mutate();
            if (d != null) d.setTint(-1);
            icon = d;
        } else icon = null;

        replyDrawable = icon;
        circlePaint = new Paint(1);
        setOrientation(1);
        setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

        // 6dp of bottom padding, converted with the display density.
        int bottomPadding = (int) (6 * host.activity.getResources().getDisplayMetrics().density);
        setPadding(0, 0, 0, bottomPadding);
    }
}
