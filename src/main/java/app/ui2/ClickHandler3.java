/*
 * Click listener that applies its int value to a target chosen by kind: accent color, send
 * enablement, emoji category, media selection or profile tab. The constructor takes the target
 * first, then the value, and the kind last.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;

import app.push.ResourceHelper;

public final class ClickHandler3 implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int value;

    public ClickHandler3(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ResourceHelper resourceHelper = (ResourceHelper) this.target;
                ((SharedPreferences) resourceHelper.fourth).edit().putInt("accent_color", this.value).apply();
                resourceHelper.applyDarkTheme();
                break;
            case 1:
                AttachSheet attachSheet = (AttachSheet) this.target;
                // Only a value of 1 enables sending; any other value disables it.
                attachSheet.onSend.invoke(this.value == 1);
                break;
            case 2:
                EmojiPickerView emojiPickerView = (EmojiPickerView) this.target;
                // Switching category clears the search text first, then rebuilds the tabs and the
                // filter and calls the grid's h0 with 0.
                emojiPickerView.selectedCategory = this.value;
                Editable text = emojiPickerView.searchField.getText();
                if (text != null) {
                    text.clear();
                }
                emojiPickerView.populateTabs();
                emojiPickerView.updateFilter();
                emojiPickerView.grid.scrollToPosition(0);
                break;
            case 3:
                MediaPreviewPanel mediaPreviewPanel = (MediaPreviewPanel) this.target;
                // Passes the value to selection.b together with true.
                mediaPreviewPanel.pager.setCurrentItem(this.value, true);
                break;
            default:
                ProfileView profileView = (ProfileView) this.target;
                ViewPager2 pager = profileView.getPager();
                int i = this.value;
                // The pager and the tab strip are both set to the same index.
                pager.setCurrentItem(i, true);
                profileView.selectTab(i);
                break;
        }
    }
}
