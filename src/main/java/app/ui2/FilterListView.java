/*
 * Vertical panel of selectable filter rows, with a padded header row fixed on top and a scrolling
 * content column below. Each access$addOptionRow call appends one clickable row. A row is marked
 * selected when the app state's current route is on the given Screen, and clicking it hands that
 * screen to ActionClickListener.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.core.graphics.ColorUtils;

import app.mail.ActivityAction;
import app.mail.AppState;
import app.mail.Screen;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class FilterListView extends LinearLayout {
    public final MainActivity a;
    public final LinearLayout content;
    public final LinearLayout header;
    public final LinearLayout footer;
    public final ViewFactory h;
    public kotlin.Pair tint;
    public final ActivityAction model;

    public FilterListView(MainActivity mainActivity, ActivityAction activityAction) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.a = mainActivity;
        this.model = activityAction;
        ViewFactory viewFactory = new ViewFactory(mainActivity, 5);
        this.h = viewFactory;
        this.header = viewFactory.createRow();
        this.content = viewFactory.createColumn(12);
        setOrientation(1);
        LinearLayout linearLayout = this.header;
        linearLayout.setPadding(viewFactory.dp(14), viewFactory.dp(14), viewFactory.dp(10), viewFactory.dp(14));
        addView(linearLayout);
        NestedScrollView scrollView = viewFactory.createScrollView(this.content);
        scrollView.setFillViewport(false);
        // Height 0 with weight 1 gives the scroll view all the height left under the header.
        addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        this.footer = viewFactory.createColumn(0);
        this.footer.setPadding(viewFactory.dp(14), 0, viewFactory.dp(14), viewFactory.dp(14));
        addView(this.footer);
    }

    public static final void access$addOptionRow(FilterListView filterListView, AppState appState, String str, int i, Screen screen) {
        ViewFactory viewFactory = filterListView.h;
        // str labels the row and is reused as its content description for accessibility.
        LinearLayout row = AppUtils.createLabeledRow(viewFactory, str, i, 16);
        row.setGravity(16);
        row.setPadding(viewFactory.dp(14), viewFactory.dp(10), viewFactory.dp(14), viewFactory.dp(10));
        row.setMinimumHeight(viewFactory.dp(48));
        row.setClickable(true);
        row.setFocusable(true);
        row.setContentDescription(str);
        // The screens are compared by reference with ==. Only the matching row gets the 12dp
        // rounded highlight built below, and the other rows keep no background.
        row.setSelected(appState.route.page == screen);
        if (row.isSelected()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ColorUtils.setAlphaComponent(viewFactory.color(2131034174), 40));
            gradientDrawable.setCornerRadius(viewFactory.dp(12));
            row.setBackground(gradientDrawable);
        }
        row.setOnClickListener(new ActionClickListener(21, filterListView, screen));
        LinearLayout linearLayout = filterListView.content;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = viewFactory.dp(5);
        // Rows are only appended, each with a 5dp gap below, and nothing here removes earlier
        // rows.
        linearLayout.addView(row, layoutParams);
    }

    /**
     * The (user, route) pair the rows were last built for (kept in tint). Setting a new pair
     * empties the rows, and MainActivity adds them again through addItem.
     */
    public final kotlin.Pair getLastKey() {
        return this.tint;
    }

    public final void setLastKey(kotlin.Pair key) {
        this.tint = key;
        this.content.removeAllViews();
    }

    public final ViewFactory getViews() {
        return this.h;
    }

    /** Closes the drawer that holds the menu. */
    public final ActivityAction getCloseAction() {
        return this.model;
    }

    public final void addItem(AppState appState, String label, int iconRes, Screen screen) {
        access$addOptionRow(this, appState, label, iconRes, screen);
    }

    /** The activity the list was built for (field a). */
    public final MainActivity getActivity() {
        return this.a;
    }
}
