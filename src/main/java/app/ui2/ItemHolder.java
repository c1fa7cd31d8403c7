/*
 * Holder that keeps the MessageRowView it wraps as its item view.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemHolder extends RecyclerView.ViewHolder {
    public final MessageRowView swipeLayout;

    public ItemHolder(MessageRowView swipeReplyLayout) {
        super(swipeReplyLayout);
        this.swipeLayout = swipeReplyLayout;
    }
}
