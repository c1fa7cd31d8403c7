/*
 * Page listener for the swipeable media viewers, chosen by kind: when a page becomes current,
 * 2 makes it the current item of a MediaPreviewPanel and redraws the panel's counter, badge and
 * thumbnails, 3 does the same for a PhotoViewerDialog and refreshes its captions.
 */
package app.ui2;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object target;

    public PageChangeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.kind) {
            case 2: {
                MediaPreviewPanel panel = (MediaPreviewPanel) this.target;
                if (panel.position != position) {
                    panel.position = position;
                    panel.refresh();
                }
                return;
            }
            case 3: {
                PhotoViewerDialog dialog = (PhotoViewerDialog) this.target;
                dialog.position = position;
                dialog.updateInfo();
                return;
            }
            default:
                return;
        }
    }
}
