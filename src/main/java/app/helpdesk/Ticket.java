/*
 * Immutable ticket record: a numeric id plus ten strings (title, description, category, priority,
 * status, author, assignee, creation time, site, department). equals compares every string with
 * null-tolerant checks. hashCode dereferences department directly and hands the other strings to
 * FormatUtils.hashString.
 */
package app.helpdesk;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class Ticket {
   public final String assignee;
   public final String author;
   public final String category;
   public final String createdAt;
   public final String department;
   public final String description;
   public final int id;
   public final String priority;
   public final String site;
   public final String status;
   public final String title;

   /**
    * Parameter order is id, title, description, category, priority, status, author, assignee,
    * createdAt, site, department. This differs from the field declarations, so callers must follow
    * this list. createdAt is stored as an unparsed string.
    */
   public Ticket(int id, String title, String description, String category, String priority, String status, String author, String assignee, String createdAt, String site, String department) {
      this.id = id;
      this.title = title;
      this.description = description;
      this.category = category;
      this.priority = priority;
      this.status = status;
      this.author = author;
      this.assignee = assignee;
      this.createdAt = createdAt;
      this.site = site;
      this.department = department;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof Ticket)) {
         return false;
      } else {
         Ticket other = (Ticket)object;
         // The int id is checked first, so tickets with different ids are told apart without any
         // string comparison. The remaining fields use Intrinsics.areEqual, which treats two nulls
         // as equal.
         if (this.id != other.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.description, other.description)) {
            return false;
         } else if (!Intrinsics.areEqual(this.category, other.category)) {
            return false;
         } else if (!Intrinsics.areEqual(this.priority, other.priority)) {
            return false;
         } else if (!Intrinsics.areEqual(this.status, other.status)) {
            return false;
         } else if (!Intrinsics.areEqual(this.author, other.author)) {
            return false;
         } else if (!Intrinsics.areEqual(this.assignee, other.assignee)) {
            return false;
         } else if (!Intrinsics.areEqual(this.createdAt, other.createdAt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.site, other.site)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.department, other.department);
         }
      }
   }

   public int hashCode() {
      // Starts from the id hash times 31 and chains title through site via nested
      // FormatUtils.hashString calls, each with multiplier 31. The department hash is added last.
      // Every field that equals compares is included, which keeps equal tickets hashing alike.
      return this.department.hashCode() + FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(Integer.hashCode(this.id) * 31, 31, this.title), 31, this.description), 31, this.category), 31, this.priority), 31, this.status), 31, this.author), 31, this.assignee), 31, this.createdAt), 31, this.site);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("Ticket(id=");
      builder.append(this.id);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", description=");
      builder.append(this.description);
      builder.append(", category=");
      builder.append(this.category);
      builder.append(", priority=");
      builder.append(this.priority);
      builder.append(", status=");
      builder.append(this.status);
      builder.append(", author=");
      builder.append(this.author);
      builder.append(", assignee=");
      builder.append(this.assignee);
      builder.append(", createdAt=");
      builder.append(this.createdAt);
      builder.append(", site=");
      builder.append(this.site);
      builder.append(", department=");
      // Keys.finish receives the builder together with department and the closing parenthesis to
      // complete the text.
      return Keys.finish(builder, this.department, ")");
   }
}
