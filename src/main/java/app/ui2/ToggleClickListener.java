/*
 * Handles a tap on one row of a list dialog. When a checked array is present the row acts as a
 * multi-select toggle: its flag flips, the row and its icon are restyled, and onToggle receives
 * the index and the new state while the dialog stays open. Without the array the row is a single
 * choice: onConfirm receives the index and the dialog is dismissed.
 */
package app.ui2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.serial.AbstractParcelDecoder;

public final class ToggleClickListener implements View.OnClickListener {

    /**
     * Selection flags shared by all rows of the dialog and read at index; null switches the
     * listener into single-choice mode.
     */
    public final boolean[] checked;
    public final int index;
    public final LinearLayout row;
    public final ImageView icon;
    public final CharSequence label;
    public final StyledDialog dialog;
    public final Function3 onToggle;
    public final Function2 onConfirm;

    public ToggleClickListener(boolean[] checked, int index, LinearLayout row, ImageView icon,
                               CharSequence label, StyledDialog dialog,
                               Function3 onToggle, Function2 onConfirm) {
        this.checked = checked;
        this.index = index;
        this.row = row;
        this.icon = icon;
        this.label = label;
        this.dialog = dialog;
        this.onToggle = onToggle;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(View v) {
        boolean[] statusArr = this.checked;
        int i = this.index;
        if (statusArr != null) {
            // 複数選択モード：項目の選択状態を切り替える
            boolean newStatus = !statusArr[i];
            statusArr[i] = newStatus;
            this.row.setSelected(newStatus);
            // A selected row shows one fixed icon resource, while an unselected row falls back to
            // the icon chosen for its label.
            int iconRes = statusArr[i]
                    ? 2131165373
                    : AbstractParcelDecoder.getIconResForLabel(this.label);
            this.icon.setImageResource(iconRes);
            // The tint follows the same flag, picking one of two colour resources through the
            // dialog's context.
            this.icon.setImageTintList(ColorStateList.valueOf(
                    this.dialog.factory.color(
                            statusArr[i] ? 2131034137 : 2131034882)));
            Function3 cb = this.onToggle;
            if (cb != null) {
                cb.invoke(this.dialog, Integer.valueOf(i), Boolean.valueOf(statusArr[i]));
            }
        } else {
            Function2 confirmCb = this.onConfirm;
            if (confirmCb != null) {
                confirmCb.invoke(this.dialog, Integer.valueOf(i));
            }
            // The dismiss always runs, even when onConfirm is null.
            this.dialog.dismiss();
        }
    }
}
