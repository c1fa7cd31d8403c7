/*
 * Immutable holder for one month of duty data: a month key, its label and four lists whose
 * elements this class never inspects. Equality and hashing cover all six fields, and the lists are
 * compared element by element, in order.
 */
package app.helpdesk;

import java.util.ArrayList;

import format.FormatUtils;
import notification.Notification2;

public final class DutyMonth {
   /**
    * One shared instance, created when the class loads; nothing else in this class reads it.
    */
   public static final Notification2 serializer = new Notification2();
   public final String month;
   public final String label;
   /**
    * The constructor keeps the lists passed to it, not copies, so changing a list afterwards also
    * changes this object's equals and hashCode results.
    */
   public final ArrayList days;
   public final ArrayList nearby;
   public final ArrayList others;
   public final ArrayList admins;

   public DutyMonth(String month, String label, ArrayList days, ArrayList nearby, ArrayList others, ArrayList admins) {
      super();
      this.month = month;
      this.label = label;
      this.days = days;
      this.nearby = nearby;
      this.others = others;
      this.admins = admins;
   }

   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DutyMonth)) {
         return false;
      } else {
         DutyMonth dutyMonth = (DutyMonth)other;
         // Calls equals on this object's own fields, so month, label and all four lists must be
         // non-null on the receiving side; the other object's fields may be null.
         if (!this.month.equals(dutyMonth.month)) {
            return false;
         } else if (!this.label.equals(dutyMonth.label)) {
            return false;
         } else if (!this.days.equals(dutyMonth.days)) {
            return false;
         } else if (!this.nearby.equals(dutyMonth.nearby)) {
            return false;
         } else if (!this.others.equals(dutyMonth.others)) {
            return false;
         } else {
            return this.admins.equals(dutyMonth.admins);
         }
      }
   }

   public final int hashCode() {
      // Starts from month times 31 combined with label through FormatUtils, then adds days and
      // folds in nearby, others and admins, multiplying by 31 before each.
      return (((this.days.hashCode() + FormatUtils.combineString(this.month.hashCode() * 31, 31, this.label)) * 31 + this.nearby.hashCode()) * 31 + this.others.hashCode()) * 31 + this.admins.hashCode();
   }

   public final String toString() {
      String month = this.month;
      String label = this.label;
      ArrayList days = this.days;
      ArrayList nearby = this.nearby;
      ArrayList others = this.others;
      ArrayList admins = this.admins;
      StringBuilder builder = new StringBuilder("DutyMonth(month=");
      builder.append(month);
      builder.append(", label=");
      builder.append(label);
      builder.append(", days=");
      builder.append(days);
      builder.append(", nearby=");
      builder.append(nearby);
      builder.append(", others=");
      builder.append(others);
      builder.append(", admins=");
      builder.append(admins);
      builder.append(")");
      return builder.toString();
   }
}
