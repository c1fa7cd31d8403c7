/*
 * Pairs a list of ticket items with an optional TicketSummary. The summary may be null, and equals
 * and hashCode both handle that case.
 */
package app.helpdesk;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TicketListing {
   public final ArrayList items;
   public final TicketSummary summary;

   public TicketListing(ArrayList items, TicketSummary summary) {
      this.items = items;
      this.summary = summary;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TicketListing)) {
         return false;
      } else {
         TicketListing other = (TicketListing)object;
         if (!this.items.equals(other.items)) {
            return false;
         } else {
            // Intrinsics.areEqual treats two null summaries as equal, so listings without a
            // summary compare on their items alone.
            return Intrinsics.areEqual(this.summary, other.summary);
         }
      }
   }

   public int hashCode() {
      int itemsHash = this.items.hashCode() * 31;
      TicketSummary summary = this.summary;
      int summaryHash;
      // A null summary contributes 0, so the hash is then just items.hashCode() times 31.
      if (summary == null) {
         summaryHash = 0;
      } else {
         summaryHash = summary.hashCode();
      }

      return itemsHash + summaryHash;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TicketListing(items=");
      builder.append(this.items);
      builder.append(", summary=");
      builder.append(this.summary);
      builder.append(')');
      return builder.toString();
   }
}
