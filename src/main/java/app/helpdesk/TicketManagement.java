/*
 * Bundles an assignee list and a department list into one value. Both lists take part in equality,
 * hashing and the string form.
 */
package app.helpdesk;

import java.util.ArrayList;

public final class TicketManagement {
   public final ArrayList assignees;
   public final ArrayList departments;

   /**
    * The lists are stored as passed, with no copy or null check. equals and hashCode call methods
    * on both lists, so neither may be null.
    */
   public TicketManagement(ArrayList assignees, ArrayList departments) {
      this.assignees = assignees;
      this.departments = departments;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TicketManagement)) {
         return false;
      } else {
         TicketManagement other = (TicketManagement)object;
         if (!this.assignees.equals(other.assignees)) {
            return false;
         } else {
            return this.departments.equals(other.departments);
         }
      }
   }

   public int hashCode() {
      // assignees times 31 plus departments, matching the order in which equals compares them.
      return this.departments.hashCode() + this.assignees.hashCode() * 31;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TicketManagement(assignees=");
      builder.append(this.assignees);
      builder.append(", departments=");
      builder.append(this.departments);
      builder.append(')');
      return builder.toString();
   }
}
