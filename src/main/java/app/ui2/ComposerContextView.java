/*
 * Horizontal strip shown above a message composer, built entirely in the constructor. It holds an
 * icon, a square thumbnail, a column of two single-line texts and a clear button. The strip starts
 * hidden, so other code must fill titleView, detailView and thumbView and make it visible. The two
 * ChatActionHandler values are only stored here. Detaching from the window cancels the thumbnail's
 * animation before the base class handles the detach.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.elmelia.core.TaskDispatcher;
import app.serial.ViewFactory;
import app.ui.ChatActionHandler;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;
import androidx.appcompat.widget.AppCompatTextView;

public final class ComposerContextView extends LinearLayout {
    public final MainActivity activity;
    public final ImageView avatarView;
    public final AppCompatTextView detailView;
    public final ChatActionHandler primaryAction;
    public final ChatActionHandler secondaryAction;
    public final AppCompatTextView titleView;
    public final ImageView thumbView;

    public ComposerContextView(MainActivity mainActivity, ChatActionHandler primaryAction, ChatActionHandler secondaryAction) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.activity = mainActivity;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        // One factory supplies colors, dp conversions, the text views and the inner layout, so all
        // sizes below are in dp.
        ViewFactory viewFactory = new ViewFactory(mainActivity, 5);
        this.avatarView = AppUtils.createIconView(viewFactory, R.drawable.ic_reply, 24, viewFactory.getColor(R.color.text));
        ImageView imageView = new ImageView(mainActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.thumbView = imageView;
        ViewGroup layout = viewFactory.createLayout(0);
        AppCompatTextView titleText = ViewFactory.createTextView(viewFactory, "", 12, false, true, 4);
        titleText.setTag("composer_context_title");
        titleText.setTextColor(viewFactory.getColor(R.color.text));
        titleText.setMaxLines(1);
        // The same END truncation is shared by title and detail; with max one line each, long text
        // is cut with an ellipsis instead of wrapping.
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        titleText.setEllipsize(truncateAt);
        this.titleView = titleText;
        AppCompatTextView detailText = ViewFactory.createTextView(viewFactory, "", 12, true, false, 8);
        detailText.setTag("composer_context_detail");
        detailText.setMaxLines(1);
        detailText.setEllipsize(truncateAt);
        this.detailView = detailText;
        setTag("composer_context");
        // Orientation 0 is horizontal, gravity 16 centres children vertically, and visibility 8
        // (GONE) means the strip takes no space until shown.
        setOrientation(0);
        setGravity(16);
        setVisibility(8);
        setPadding(viewFactory.dp(9), viewFactory.dp(6), viewFactory.dp(2), 0);
        // Icon slot is 30 by 34 dp and the thumbnail 34 by 34 dp with an 8 dp end margin, so the
        // thumbnail is square.
        addView(this.avatarView, new LinearLayout.LayoutParams(viewFactory.dp(30), viewFactory.dp(34)));
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(viewFactory.dp(34), viewFactory.dp(34));
        marginLayoutParams.setMarginEnd(viewFactory.dp(8));
        addView(this.thumbView, marginLayoutParams);
        layout.addView(this.titleView);
        layout.addView(this.detailView);
        // Zero width with weight 1 gives the text column whatever space the fixed-size children
        // leave, keeping the clear button on screen.
        addView(layout, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The string tags set on these views let other code find each child without holding a
        // field.
        View clearButton = MessageUtils.createIconButton(viewFactory, "Отменить ответ или пересылку", R.drawable.ic_x, new TaskDispatcher(7, this));
        clearButton.setBackground(null);
        clearButton.setTag("composer_context_clear");
        addView(clearButton, new LinearLayout.LayoutParams(viewFactory.dp(36), viewFactory.dp(36)));
        // The whole strip is clickable as well as the clear button; the two have separate
        // handlers.
        setOnClickListener(view -> this.primaryAction.invoke());
    }

    /** The strip's parts under the names ChatScreen reads them by. */
    public final ImageView getThumb() {
        return this.thumbView;
    }

    public final AppCompatTextView getTitle() {
        return this.titleView;
    }

    public final AppCompatTextView getSubtitle() {
        return this.detailView;
    }

    public final ImageView getIcon() {
        return this.avatarView;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelled before super so no animation keeps running on a view that has left the window.
        MessageUtils.cancelViewAnimation(this.thumbView);
        super.onDetachedFromWindow();
    }
}
