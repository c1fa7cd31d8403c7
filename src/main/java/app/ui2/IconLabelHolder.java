/*
 * Row holder that keeps direct references to the icon and the text label of a linear-layout row,
 * so binding code can update both without searching the view tree.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;

import widget.AppTextView;

public final class IconLabelHolder extends o0.l0_2 {
    public final ImageView icon;
    public final AppTextView label;

    public IconLabelHolder(LinearLayout linearLayout, ImageView imageView, AppTextView appTextView) {
        super(linearLayout);
        this.icon = imageView;
        this.label = appTextView;
    }
}
