/*
 * Keeps the LinearLayout passed to the RecyclerView.ViewHolder base constructor in a typed container field.
 */
package app.ui2;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;

    public ContainerViewHolder(LinearLayout container) {
        super(container);
        this.container = container;
    }
}
