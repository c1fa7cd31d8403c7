/*
 * Holder whose item view is the given FrameLayout, also kept as container.
 */
package app.ui2;

import android.widget.FrameLayout;

public final class FrameViewHolder2 extends o0.l0_2 {
   public y4.u0_2 binding;
   public final FrameLayout container;

   public FrameViewHolder2(FrameLayout container) {
      super(container);
      this.container = container;
   }
}
