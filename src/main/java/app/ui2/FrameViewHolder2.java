/*
 * Holder whose item view is the given FrameLayout, also kept as container.
 */
package app.ui2;

import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import kotlinx.coroutines.Job;

public final class FrameViewHolder2 extends RecyclerView.ViewHolder {
   public Job loadJob;
   public final FrameLayout container;

   public FrameViewHolder2(FrameLayout container) {
      super(container);
      this.container = container;
   }
}
