/*
 * Keeps the LinearLayout row it was built with, plus a model field left null until assigned.
 */
package app.ui2;

import android.widget.LinearLayout;

public final class ThemeRowHolder extends o0.l0_2 {
    public y4.u0_2 model;
    public final LinearLayout container;

    public ThemeRowHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.container = linearLayout;
    }
}
