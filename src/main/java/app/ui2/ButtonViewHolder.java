/*
 * Bare RecyclerView holder around a prebuilt view, keeping no references of its own.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public ButtonViewHolder(View view) {
        super(view);
    }
}
