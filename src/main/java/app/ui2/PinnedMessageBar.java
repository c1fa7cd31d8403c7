/*
 * Builds the horizontal bar for a pinned message: a thin PageIndicatorView, a FrameLayout holding
 * the message text views, and a button for all pinned messages. The bar starts hidden. pinned,
 * width, pinnedView and transitionCount are set elsewhere. When the bar is detached, it cancels
 * running animations and trims the container back to pinnedView.
 */
package app.ui2;

import kotlin.Triple;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.elmelia.nativeapp.MainActivity;
import app.ui.ChatActionHandler;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;

public final class PinnedMessageBar extends LinearLayout
{
    public final ViewFactory styles;
    public final PageIndicatorView pinIcon;
    public final FrameLayout textContainer;

    public Triple pinned;
    public int width;
    public LinearLayout pinnedView;
    public int transitionCount;

    public PinnedMessageBar(MainActivity a, ChatActionHandler handler)
    {
        super(a);

        // Инициализируем внутренние поля
        styles = new ViewFactory(a, 5);
        pinIcon = new PageIndicatorView(a);
        textContainer = new FrameLayout(a);
        // Converts 36 dp to pixels with the display density; for example, a density of 2.0 gives
        // 72 px.
        textContainer.setMinimumHeight((int) (36 * a.getResources().getDisplayMetrics().density));

        // Настраиваем сам бар (этот же LinearLayout)
        setTag("chat_pin_bar");
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setVisibility(GONE);
        setPadding(styles.dp(12), styles.dp(6), styles.dp(5), styles.dp(6));
        int panel = styles.color(2131034900);
        setBackground(AppUtils.createRoundedDrawable(styles, panel));
        setClipToOutline(true);

        setClickable(true);
        setFocusable(true);
        TypedValue outValue = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // A resourceId of 0 means the attribute resolved to no drawable resource, so no foreground
        // is set.
        if (outValue.resourceId != 0)
        {
            setForeground(a.getDrawable(outValue.resourceId));
        }
        LayoutParams iconParams = new LayoutParams(styles.dp(3), styles.dp(32));
        iconParams.setMarginEnd(styles.dp(9));
        addView(pinIcon, iconParams);
        // Width 0 with weight 1 lets the text take all the width left between the icon and the
        // button.
        addView(textContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        View pinnedBtn = MessageUtils.createIconButton(styles, "Все закреплённые сообщения", 2131165390, handler);
        pinnedBtn.setBackground(null);
        addView(pinnedBtn, new LayoutParams(styles.dp(36), styles.dp(36)));

        setOnLongClickListener(new CallbackLongClickListener(handler));
    }

    @Override
    public final void onDetachedFromWindow()
    {
        // Останавливаем анимации и удаляем чужие View из container
        FrameLayout container = textContainer;
        // Walks from the last child down, so removeView never shifts an index that has not been
        // visited yet.
        for (int k = container.getChildCount() - 1; -1 < k; k--)
        {
            View child = container.getChildAt(k);
            child.animate().cancel();
            if (child != pinnedView) container.removeView(child);
        }
        // pinnedView is kept but reset to full opacity and no offset, so an interrupted animation
        // cannot leave it faded or moved.
        View pinned = pinnedView;
        if (pinned != null)
        {
            pinned.setAlpha(1.0f);
            pinned.setTranslationY(0.0f);
        }
        super.onDetachedFromWindow();
    }

    public final int getTransitions$native_release() {
        return transitionCount;
    }
}
