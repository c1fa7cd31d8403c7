/*
 * Holder that keeps its LinearLayout as row, which ChatListAdapter.k clears and refills on every
 * bind.
 */
package app.ui2;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ChatRowHolder extends RecyclerView.ViewHolder {
    public final LinearLayout row;

    public ChatRowHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.row = linearLayout;
    }
}
