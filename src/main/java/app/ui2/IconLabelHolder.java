/*
 * Row holder that keeps direct references to the icon and the text label of a linear-layout row,
 * so binding code can update both without searching the view tree.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

public final class IconLabelHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final AppCompatTextView label;

    public IconLabelHolder(LinearLayout linearLayout, ImageView imageView, AppCompatTextView appTextView) {
        super(linearLayout);
        this.icon = imageView;
        this.label = appTextView;
    }
}
