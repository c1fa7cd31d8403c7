/*
 * Keeps a typed reference to the FrameLayout it hands to its superclass.
 */
package app.ui2;

import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder3 extends RecyclerView.ViewHolder {
    public final FrameLayout frame;

    public FrameViewHolder3(FrameLayout frame) {
        super(frame);
        this.frame = frame;
    }
}
