/*
 * Rounded pill container for a horizontally scrolling row of folder labels. It is a FrameLayout
 * with 3dp padding and a rounded background, clipped to its outline, holding a FolderScrollView
 * whose single child is the labels row. The scroller gets this view so it can scale getLabels and
 * use ui.dp for its edge stretch.
 */
package app.ui2;

import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.ui.util.AppUtils;
import app.serial.ViewFactory;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class FolderPillView extends FrameLayout {
    public final ViewFactory ui;
    public final LinearLayout labels;
    public final FolderScrollView scroller;

    public FolderPillView(MainActivity mainActivity) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        this.ui = new ViewFactory(mainActivity, 5);
        LinearLayout labelRow = this.ui.row();
        this.labels = labelRow;
        FolderScrollView folderScrollView = new FolderScrollView(mainActivity, this);
        folderScrollView.setTag("chat_folder_scroll");
        folderScrollView.setHorizontalScrollBarEnabled(false);
        // Mode 2 turns off the platform overscroll effect, leaving the label stretch in
        // FolderScrollView as the only edge feedback. The labels row wraps its content width, so
        // it can be wider than the pill and scroll.
        folderScrollView.setOverScrollMode(2);
        folderScrollView.setClipToPadding(true);
        folderScrollView.addView(labelRow, new LayoutParams(-2, -1));
        this.scroller = folderScrollView;
        setTag("chat_folder_pill");
        setBackground(AppUtils.createRoundedDrawable(this.ui, this.ui.color(2131034901)));
        setClipToOutline(true);
        setClipChildren(true);
        setPadding(this.ui.dp(3), this.ui.dp(3), this.ui.dp(3), this.ui.dp(3));
        addView(this.scroller, new LayoutParams(-1, -1));
    }

    public final LinearLayout getLabels() {
        return labels;
    }

    public final HorizontalScrollView getScroller() {
        return scroller;
    }
}
