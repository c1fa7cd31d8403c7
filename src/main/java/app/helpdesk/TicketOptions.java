/*
 * Option set for tickets: allowed categories and priorities, an attachment limit held as a long,
 * whether reopening is allowed, and a list of quick actions. equals, hashCode and toString walk
 * the five values in constructor order.
 */
package app.helpdesk;

import java.util.ArrayList;

import common.Keys;

public final class TicketOptions {
   public final long attachmentLimit;
   public final boolean allowReopen;
   public final ArrayList categories;
   public final ArrayList priorities;
   public final ArrayList quickActions;

   /**
    * attachmentLimit is a long, so limits beyond the int range are kept as given. The lists are
    * stored without copying.
    */
   public TicketOptions(ArrayList categories, ArrayList priorities, long attachmentLimit, boolean allowReopen, ArrayList quickActions) {
      this.categories = categories;
      this.priorities = priorities;
      this.attachmentLimit = attachmentLimit;
      this.allowReopen = allowReopen;
      this.quickActions = quickActions;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TicketOptions)) {
         return false;
      } else {
         TicketOptions other = (TicketOptions)object;
         if (!this.categories.equals(other.categories)) {
            return false;
         } else if (!this.priorities.equals(other.priorities)) {
            return false;
         } else if (this.attachmentLimit != other.attachmentLimit) {
            return false;
         } else if (this.allowReopen != other.allowReopen) {
            return false;
         } else {
            return this.quickActions.equals(other.quickActions);
         }
      }
   }

   public int hashCode() {
      int categoriesHash = this.categories.hashCode();
      int prioritiesHash = this.priorities.hashCode();
      // Order is categories, priorities, then attachmentLimit via Long.hashCode, then allowReopen
      // through Keys.hashBoolean, with quickActions added last. Each step before the last
      // multiplies by 31.
      return this.quickActions.hashCode() + Keys.hashBoolean((Long.hashCode(this.attachmentLimit) + (prioritiesHash + categoriesHash * 31) * 31) * 31, 31, this.allowReopen);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TicketOptions(categories=");
      builder.append(this.categories);
      builder.append(", priorities=");
      builder.append(this.priorities);
      builder.append(", attachmentLimit=");
      builder.append(this.attachmentLimit);
      builder.append(", allowReopen=");
      builder.append(this.allowReopen);
      builder.append(", quickActions=");
      builder.append(this.quickActions);
      builder.append(')');
      return builder.toString();
   }
}
