/*
 * Holder that keeps its LinearLayout as row, which ChatListAdapter.k clears and refills on every
 * bind.
 */
package app.ui2;

import android.widget.LinearLayout;

public final class ChatRowHolder extends o0.l0_2 {
    public final LinearLayout row;

    public ChatRowHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.row = linearLayout;
    }
}
