/*
 * RecyclerView holder that keeps its FrameLayout item view in a typed container field.
 */
package app.ui2;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;

    public FrameViewHolder(FrameLayout container) {
        super(container);
        this.container = container;
    }
}
