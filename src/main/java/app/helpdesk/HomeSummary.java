/*
 * Summary counts of open, resolved and unread items plus a list of recent entries. All four values
 * take part in equality and hashing.
 */
package app.helpdesk;

import java.util.ArrayList;

import common.Keys;

public final class HomeSummary {
   public final int open;
   public final ArrayList recent;
   public final int resolved;
   public final int unread;

   /**
    * The counts come first, in the order open, resolved, unread, followed by the recent list,
    * which is stored without copying.
    */
   public HomeSummary(int open, int resolved, int unread, ArrayList recent) {
      this.open = open;
      this.resolved = resolved;
      this.unread = unread;
      this.recent = recent;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof HomeSummary)) {
         return false;
      } else {
         HomeSummary other = (HomeSummary)object;
         if (this.open != other.open) {
            return false;
         } else if (this.resolved != other.resolved) {
            return false;
         } else if (this.unread != other.unread) {
            return false;
         } else {
            return this.recent.equals(other.recent);
         }
      }
   }

   public int hashCode() {
      int openHash = Integer.hashCode(this.open);
      int resolved = this.resolved;
      // Example: with open 1, hashing starts from 1 * 31 = 31. resolved and then unread are folded
      // in through nested Keys.hashInt calls, each with 31. The hash of the recent list is then
      // added on top.
      int combined = Keys.hashInt(this.unread, Keys.hashInt(resolved, openHash * 31, 31), 31);
      return this.recent.hashCode() + combined;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("HomeSummary(open=");
      builder.append(this.open);
      builder.append(", resolved=");
      builder.append(this.resolved);
      builder.append(", unread=");
      builder.append(this.unread);
      builder.append(", recent=");
      builder.append(this.recent);
      builder.append(')');
      return builder.toString();
   }
}
