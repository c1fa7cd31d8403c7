/*
 * Holds a list of items together with a total, but equality and hashing depend only on the list.
 */
package app.model;

import java.util.ArrayList;

public final class ItemBatch {
   public final ArrayList items;
   public final int total;

   public ItemBatch(ArrayList items, int total) {
      // The list is copied, so later changes to the caller's list do not alter this batch.
      this.items = new ArrayList(items);
      this.total = total;
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof ItemBatch)) {
         return false;
      } else if (!this.items.equals(((ItemBatch)other).items)) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      return Boolean.hashCode(false) ^ this.items.hashCode();
   }

   @Override
   public final String toString() {
      return "{ " + this.items + " }";
   }
}
