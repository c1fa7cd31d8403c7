/*
 * List row holder that keeps the bound BubbleLayout typed for direct access.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailHolder extends RecyclerView.ViewHolder
{
   public final BubbleLayout binding;

   public DetailHolder(BubbleLayout view)
   {
      super(view);
      this.binding = view;
   }
}
