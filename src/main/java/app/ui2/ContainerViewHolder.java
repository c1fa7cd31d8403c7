/*
 * Keeps the LinearLayout passed to the o0.l0_2 base constructor in a typed container field.
 */
package app.ui2;

import android.widget.LinearLayout;

public final class ContainerViewHolder extends o0.l0_2 {
    public final LinearLayout container;

    public ContainerViewHolder(LinearLayout container) {
        super(container);
        this.container = container;
    }
}
