/*
 * Preset for a quick ticket action: a key, a title, the category and priority it carries, and an
 * icon, all strings. equals compares all five null-tolerantly.
 */
package app.helpdesk;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TicketQuickAction {
   public final String category;
   public final String icon;
   public final String key;
   public final String priority;
   public final String title;

   /**
    * Parameter order is key, title, category, priority, icon, and equals, hashCode and toString
    * follow that same order.
    */
   public TicketQuickAction(String key, String title, String category, String priority, String icon) {
      this.key = key;
      this.title = title;
      this.category = category;
      this.priority = priority;
      this.icon = icon;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TicketQuickAction)) {
         return false;
      } else {
         TicketQuickAction other = (TicketQuickAction)object;
         if (!Intrinsics.areEqual(this.key, other.key)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.category, other.category)) {
            return false;
         } else if (!Intrinsics.areEqual(this.priority, other.priority)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.icon, other.icon);
         }
      }
   }

   public int hashCode() {
      // key times 31, then title, category and priority folded in through FormatUtils.hashString,
      // with the icon hash added last. key and icon are dereferenced, so hashing needs them
      // non-null.
      return this.icon.hashCode() + FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(this.key.hashCode() * 31, 31, this.title), 31, this.category), 31, this.priority);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TicketQuickAction(key=");
      builder.append(this.key);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", category=");
      builder.append(this.category);
      builder.append(", priority=");
      builder.append(this.priority);
      builder.append(", icon=");
      // Keys.finish gets the builder together with icon and the closing parenthesis to produce the
      // final text.
      return Keys.finish(builder, this.icon, ")");
   }
}
