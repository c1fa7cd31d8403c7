/*
 * Holder that keeps the SwipeReplyLayout it wraps as its item view.
 */
package app.ui2;

public final class ItemHolder extends o0.l0_2 {
    public final SwipeReplyLayout swipeLayout;

    public ItemHolder(SwipeReplyLayout swipeReplyLayout) {
        super(swipeReplyLayout);
        this.swipeLayout = swipeReplyLayout;
    }
}
