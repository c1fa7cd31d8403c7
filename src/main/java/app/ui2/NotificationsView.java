/*
 * Lays out a vertical notifications panel. At the top is a header row with a title, a compact
 * "Очистить" button and a close icon. Below it is a count label, hidden at first, and then a
 * scrolling column that takes the remaining height. The close icon runs the callbacks action
 * passed in. The clear button gets a kind-1 ClearClickListener bound to this view, and entries go
 * into container.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.mail.ActivityAction;
import app.mail.ActivityCallbackAdapter;
import app.helpdesk.NotificationState;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Intrinsics;
import format.FormatUtils;
import chat.util.MessageUtils;

import ru.elmelia.nativeapp.MainActivity;

public final class NotificationsView extends LinearLayout {

    public final MainActivity activity;
    public final ActivityAction callbacks;
    public final ActivityCallbackAdapter listener;
    public final ViewFactory builder;
    public NotificationState state;
    public final LinearLayout container;
    public final MaterialButton clearButton;
    public final AppCompatTextView countLabel;

    public NotificationsView(MainActivity activity, ActivityAction callbacks, ActivityCallbackAdapter listener){
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "a");
        this.activity = activity;
        this.callbacks = callbacks;
        this.listener = listener;
        this.builder = new ViewFactory(activity, 5);
        this.container = this.builder.createColumn(0);

        RefreshAction clickListener = new RefreshAction(
                this,
                1
        );

        MaterialButton button = this.builder.createButton("Очистить", false, clickListener);
        // Both minimums are cleared, because the View minimum and the TextView minimum are
        // separate limits and either one alone would keep the button wide.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setTextSize(12.0F);
        button.setPadding(this.builder.dp(8), 0, this.builder.dp(8), 0);
        this.clearButton = button;
        this.countLabel = ViewFactory.createLabel(this.builder, "", 13, true, false, 8);
        setOrientation(1);
        LinearLayout linearLayout = this.builder.createRow();
        linearLayout.setPadding(
                this.builder.dp(12),
                this.builder.dp(8),
                this.builder.dp(6),
                this.builder.dp(8)
        );
        View d = AppUtils.createLabeledRow(
                this.builder,
                "Уведомления",
                2131165366,
                17
        );
        // Weight 1.0 lets the title take the free space, which pushes the clear and close buttons
        // to the end of the row.
        FormatUtils.addWeighted(0, -2, 1.0F, linearLayout, d);
        linearLayout.addView(this.clearButton);
        linearLayout.addView(MessageUtils.createIconButton(
                this.builder,
                "Закрыть уведомления",
                2131165376,
                callbacks
        ));
        addView((View) linearLayout);
        this.countLabel.setPadding(
                this.builder.dp(14),
                this.builder.dp(6),
                this.builder.dp(14),
                this.builder.dp(6)
        );
        // 8 is GONE, so the label takes no space until it is made visible.
        this.countLabel.setVisibility(8);
        addView(this.countLabel);
        NestedScrollView container2 = (NestedScrollView) this.builder.wrapInScroll((View)
                this.container
        );
        // With fillViewport off, the column keeps its own height instead of stretching to the
        // viewport.
        container2.setFillViewport(false);
        int count = 0;
        // A zero height with weight 1 makes the scroll area fill whatever height the header and
        // label leave.
        addView((View) container2, new LayoutParams(-1, count, 1.0f));
    }
}
