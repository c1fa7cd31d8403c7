/*
 * Hosts a dialog-style content panel and sizes it on each measure pass to fit the screen within
 * fixed caps. It also keeps a narrower panel no wider than the content.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;

public final class ConstrainedFrameLayout extends FrameLayout {
    public final ViewFactory dimens;
    public final LinearLayout content;
    public final LinearLayout narrowPanel;

    public ConstrainedFrameLayout(MainActivity activity, ViewFactory dimens, LinearLayout content, LinearLayout narrowPanel) {
        super(activity);
        this.dimens = dimens;
        this.content = content;
        this.narrowPanel = narrowPanel;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fit the content into the available space, capped at 520x620 dp; the narrow panel at 300 dp.
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        ViewFactory dimens = this.dimens;
        int width = availableWidth - dimens.dp(16);
        // Clamping to at least 1 px keeps the sizes positive on very small or zero specs.
        int maxWidth = width < 1 ? 1 : width;
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() - dimens.dp(24);
        int maxHeight = height >= 1 ? height : 1;
        View content = this.content;
        // For example, 400 dp available width gives 384 dp, so content is 384 dp and the narrow
        // panel 300 dp. 800 dp of height gives 776 dp, capped at 620 dp.
        content.getLayoutParams().width = Math.min(maxWidth, dimens.dp(520));
        content.getLayoutParams().height = Math.min(maxHeight, dimens.dp(620));
        this.narrowPanel.getLayoutParams().width = Math.min(content.getLayoutParams().width, dimens.dp(300));
        // The layout params are set before super.onMeasure, so children are measured with the new
        // sizes. Both views must already have layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
