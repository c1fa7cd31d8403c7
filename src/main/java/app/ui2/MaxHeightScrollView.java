/*
 * ScrollView whose height is capped at 248 dp and also by the space the host's layout leaves free,
 * with a floor of 96 dp.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.call.ReactionsHost;
import app.serial.ViewFactory;

import ru.elmelia.nativeapp.MainActivity;

/** Кастомный ScrollView с ограничением максимальной высоты. */
public final class MaxHeightScrollView extends ScrollView {
    public final ReactionsHost host;

    public MaxHeightScrollView(ReactionsHost reactionsHost, MainActivity mainActivity) {
        super(mainActivity);
        this.host = reactionsHost;
    }

    @Override
    public final void onMeasure(int i, int i2) {
        ReactionsHost reactionsHost = this.host;
        // When the all_message_reactions view is present, 290 dp is reserved instead of 120 dp.
        boolean hasReactions = ((LinearLayout) reactionsHost.container).findViewWithTag("all_message_reactions") != null;
        ViewFactory viewFactory = (ViewFactory) reactionsHost.toolkit;
        int maxHeight = viewFactory.dp(248);
        Integer outsideHeight = Integer.valueOf(((OutsideTouchLayout) reactionsHost.outside).getHeight());
        // A height of zero or less, as before the first layout, falls back to the screen height.
        if (outsideHeight.intValue() <= 0) {
            outsideHeight = null;
        }
        int available = (outsideHeight != null ? outsideHeight.intValue() : ((MainActivity) reactionsHost.activity).getResources().getDisplayMetrics().heightPixels) - viewFactory.dp(hasReactions ? 290 : 120);
        int minHeight = viewFactory.dp(96);
        if (available < minHeight) {
            available = minHeight;
        }
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so content may be shorter than the limit. At
        // density 1 with an outside height of 800 and no reactions, 800 - 120 = 680, so the limit
        // is min(248, 680) = 248. With an outside height of 300 and reactions, 300 - 290 = 10 is
        // raised to 96.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(Math.min(maxHeight, available), Integer.MIN_VALUE));
    }
}
