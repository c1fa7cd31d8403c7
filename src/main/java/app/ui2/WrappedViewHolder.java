/*
 * RecyclerView holder whose item view is a single AppTextView, kept in textView so binding code
 * can set text without a cast.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.AppCompatTextView;

public final class WrappedViewHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView textView;

    public WrappedViewHolder(AppCompatTextView appTextView) {
        super(appTextView);
        this.textView = appTextView;
    }
}
