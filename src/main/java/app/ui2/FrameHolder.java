/*
 * Wraps a FrameLayout item view, keeping it in container for the code that binds it.
 */
package app.ui2;

import android.widget.FrameLayout;

public final class FrameHolder extends o0.l0_2 {
    public final FrameLayout container;

    public FrameHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
