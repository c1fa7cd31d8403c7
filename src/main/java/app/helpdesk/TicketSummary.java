/*
 * Ticket statistics: an attention count, an average kept as text, and a map of SLA minutes. The
 * map is stored in a field typed Object, so only equals, hashCode and toString are used on it.
 */
package app.helpdesk;

import java.util.Map;

import format.FormatUtils;

public final class TicketSummary {
   public final int attention;
   public final String average;
   public final Object slaMinutes;

   public TicketSummary(int attention, String average, Map slaMinutes) {
      this.attention = attention;
      this.average = average;
      this.slaMinutes = slaMinutes;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TicketSummary)) {
         return false;
      } else {
         TicketSummary other = (TicketSummary)object;
         if (this.attention != other.attention) {
            return false;
         } else if (!this.average.equals(other.average)) {
            return false;
         } else {
            // The Object-typed field still dispatches to the runtime map's equals, so two maps
            // with the same entries compare equal.
            return this.slaMinutes.equals(other.slaMinutes);
         }
      }
   }

   public int hashCode() {
      // attention times 31, then average folded in by FormatUtils.hashString, with the map hash
      // added last.
      return this.slaMinutes.hashCode() + FormatUtils.hashString(Integer.hashCode(this.attention) * 31, 31, this.average);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TicketSummary(attention=");
      builder.append(this.attention);
      builder.append(", average=");
      builder.append(this.average);
      builder.append(", slaMinutes=");
      builder.append(this.slaMinutes);
      builder.append(')');
      return builder.toString();
   }
}
