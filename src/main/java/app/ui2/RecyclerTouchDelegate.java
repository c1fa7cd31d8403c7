/*
 * Wraps a RecyclerView as a list item's view, keeping a typed reference to it and a mutable
 * position that starts at -1 until assigned.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;


// view holder whose item view is a RecyclerView
public final class RecyclerTouchDelegate extends RecyclerView.ViewHolder {
    public int position;
    public final RecyclerView recyclerView;

    public RecyclerTouchDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
        this.position = -1;
    }
}
