/*
 * Wraps a FrameLayout item view, keeping it in container for the code that binds it.
 */
package app.ui2;

import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FrameHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;

    public FrameHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
