/*
 * Keeps a typed reference to the FrameLayout it hands to its superclass.
 */
package app.ui2;

import android.widget.FrameLayout;

public final class FrameViewHolder3 extends o0.l0_2 {
    public final FrameLayout frame;

    public FrameViewHolder3(FrameLayout frame) {
        super(frame);
        this.frame = frame;
    }
}
