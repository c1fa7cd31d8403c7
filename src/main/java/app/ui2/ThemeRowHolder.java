/*
 * Keeps the LinearLayout row it was built with, plus a model field left null until assigned.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import kotlinx.coroutines.Job;
import android.widget.LinearLayout;

public final class ThemeRowHolder extends RecyclerView.ViewHolder {
    public Job model;
    public final LinearLayout container;

    public ThemeRowHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.container = linearLayout;
    }
}
