/*
 * Hands the row layout to the o0.l0_2 superclass and keeps it typed as a LinearLayout.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout row;

    public RowViewHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.row = linearLayout;
    }
}
