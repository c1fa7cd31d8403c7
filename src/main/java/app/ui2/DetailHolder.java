/*
 * List row holder that keeps the bound BubbleLayout typed for direct access.
 */
package app.ui2;

import app.list.RecyclerViewHolder;

public final class DetailHolder extends RecyclerViewHolder
{
   public final BubbleLayout binding;

   public DetailHolder(BubbleLayout view)
   {
      super(view);
      this.binding = view;
   }
}
