/*
 * Builds and shows a rounded dropdown menu of BlypAction rows tied to an anchor view. The
 * constructor wraps each action with a dispatcher bound to this popup, stacks the rows in a scroll
 * view capped at 75% of the screen height, and fixes the window width. show() measures that
 * content, computes an on-screen position from the anchor and the visible display frame, then
 * fades the content in. A static weak reference tracks the popup last shown, so showing a new one
 * first dismisses the previous one.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Iterator;

import app.mail.ActionDispatcher;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;
import attach.AttachListener;
import kotlin.jvm.internal.Intrinsics;

public final class ActionMenuPopup extends PopupWindow {
    /**
     * Held weakly so it does not keep a popup alive by itself; it is read and replaced only in
     * show().
     */
    public static WeakReference<ActionMenuPopup> current;
    public final Context context;
    public final View anchor;
    public final AttachListener attachListener;

    public ActionMenuPopup(Context context, View anchor, List actions) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(anchor, "anchor");
        Intrinsics.checkNotNullParameter(actions, "actions");
        this.context = context;
        this.anchor = anchor;
        // Created once, so the same listener instance is registered on the anchor each time the
        // popup is shown.
        this.attachListener = new AttachListener(2, this);

        ViewFactory factory = new ViewFactory(context, 5);

        LinearLayout menuLayout = factory.verticalLayout(6);
        menuLayout.setTag("blyp_action_menu");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(factory.color(2131034900));

        gradientDrawable.setCornerRadius((float) factory.dp(14));

        menuLayout.setBackground(gradientDrawable);

        // Clipping to the outline keeps the rows inside the 14 dp rounded corners of the
        // background.
        menuLayout.setClipToOutline(true);

        Iterator iterator = actions.iterator();
        while (iterator.hasNext()) {
            BlypAction actionItem = (BlypAction) iterator.next();

            ActionDispatcher dispatcher = new ActionDispatcher(9, this, actionItem);

            BlypAction actionWithRun = BlypAction.withRun(actionItem, dispatcher);

            View actionRow = AbstractParcelDecoder.createMenuRow(this.context, actionWithRun);

            menuLayout.addView(actionRow);
        }

        Resources resources = this.context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        float f2 = 0.75f * (float) displayMetrics.heightPixels;

        MaxHeightScrollView2 maxHeightScrollView = new MaxHeightScrollView2(this.context, (int) f2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        maxHeightScrollView.addView(menuLayout, layoutParams);

        // The same background drawable is used for the scroll view and the window, so the corners
        // and colour match.
        maxHeightScrollView.setBackground(menuLayout.getBackground());
        setContentView(maxHeightScrollView);

        int maxWidth = factory.dp(292);

        int screenMargin = factory.dp(24);

        // Width is the smaller of 292 dp and the screen width less 24 dp. At density 2 on a 720 px
        // screen that is min(584, 672) = 584; on a 540 px screen it is min(584, 492) = 492.
        setWidth(Math.min(maxWidth, this.context.getResources().getDisplayMetrics().widthPixels - screenMargin));
        setHeight(-2);
        // Style 0 turns off the window's own animation; the fade and slide at the end of show()
        // replace it.
        setAnimationStyle(0);
        setFocusable(true);
        setOutsideTouchable(true);
        setElevation(factory.dp(12));
        setBackgroundDrawable(menuLayout.getBackground());
        setOnDismissListener(new PopupDismissListener(this));
    }

    public final void show() {
        WeakReference weakRef = current;
        if (weakRef != null) {
            ActionMenuPopup previous = (ActionMenuPopup) weakRef.get();
            if (previous != null) {
                previous.dismiss();
            }
        }
        current = new WeakReference<>(this);
        Context ctx = this.context;

        ViewFactory factory = new ViewFactory(ctx, 5);

        View contentView = getContentView();

        int measureWidth = getWidth();
        // The content must be measured before positioning, because the vertical bound below uses
        // its measured height; the height bound is the same 75% of screen height as the scroll
        // view cap.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, 1073741824), View.MeasureSpec.makeMeasureSpec((int) (((float) ctx.getResources().getDisplayMetrics().heightPixels) * 0.75f), Integer.MIN_VALUE));

        View view = this.anchor;

        int[] li = new int[2];
        view.getLocationOnScreen(li);

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        // Align the popup's right edge with the anchor, kept inside the visible frame
        int x = li[0];
        // Starting x puts the popup's right edge on the anchor's right edge, bounded by 8 dp
        // margins inside the frame. When the frame is narrower than the popup, the upper bound
        // falls back to the lower one so the two bounds never cross. Example: frame 0 to 1080,
        // width 584, 8 dp = 16 px, anchor at 900 with width 96 gives 412 within 16 to 480.
        int min = AppViewUtils.clamp((x + view.getWidth()) - getWidth(), rect.left + factory.dp(8), rect.right - getWidth() - factory.dp(8) < rect.left + factory.dp(8) ? rect.left + factory.dp(8) : rect.right - getWidth() - factory.dp(8));

        // Place the popup below the anchor, kept inside the visible frame
        int anchorBottom = li[1] + view.getHeight();

        int minY = rect.top + factory.dp(8);

        int maxY = rect.bottom - getContentView().getMeasuredHeight() - factory.dp(8);

        int minY2 = rect.top + factory.dp(8);

        // Same scheme vertically, starting just below the anchor. With frame 0 to 2000, measured
        // height 600 and 8 dp = 16 px the upper bound is 1384, so an anchor bottom of 1700 moves
        // the menu up to 1384 to keep it inside the frame.
        int min2 = AppViewUtils.clamp(anchorBottom, minY, maxY < minY2 ? rect.top + factory.dp(8) : rect.bottom - getContentView().getMeasuredHeight() - factory.dp(8));

        view.addOnAttachStateChangeListener(this.attachListener);

        showAtLocation(view, 8388659, min, min2);

        View contentView2 = getContentView();

        // Content starts transparent and 6 dp higher, then eases into place over 140 ms.
        contentView2.setAlpha(0.0f);

        float f = (float) factory.dp(6);

        contentView2.setTranslationY(-f);

        contentView2.animate().alpha(1.0f).translationY(0.0f).setDuration(140L).start();
    }
}
