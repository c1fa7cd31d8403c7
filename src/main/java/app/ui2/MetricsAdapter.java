/*
 * List adapter whose items each supply their own view. Every bind clears a full-width FrameLayout
 * holder and adds the view returned by the item's listener. Items are diffed with
 * ItemDiffCallback(2).
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class MetricsAdapter extends ListAdapter {
    public MetricsAdapter() {
        super(new ItemDiffCallback(2));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int bottomMargin;
        ViewGroup container = ((FrameViewHolder3) viewHolder).frame;
        // Holders are reused, so the previous item's view must go first or views would pile up in
        // the frame.
        container.removeAllViews();
        // The listener is called on every bind, and the View it returns is added as it stands.
        View view = (View) ((OptionEntry) getItem(position)).listener.invoke();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = null;
        }
        if (marginLayoutParams != null) {
            bottomMargin = marginLayoutParams.bottomMargin;
        } else {
            bottomMargin = 0;
        }
        // These frame params replace the view's own layout params, so only its bottom margin is
        // carried over and its other margins are dropped; a view without margin params gets 0.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, -2);
        frameParams.bottomMargin = bottomMargin;
        container.addView(view, frameParams);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        // Full parent width, content height.
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new FrameViewHolder3(frameLayout);
    }
}
