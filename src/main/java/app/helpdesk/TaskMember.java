/*
 * Value type for a task member, made of a username, a display name and a site. Equality, hashing
 * and the string form all use these three fields in the order username, name, site.
 */
package app.helpdesk;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class TaskMember {
   public final String name;
   public final String site;
   public final String username;

   /**
    * Arguments come in as username, name, site, which is not the order the fields are declared in,
    * so callers must follow this parameter list.
    */
   public TaskMember(String username, String name, String site) {
      this.username = username;
      this.name = name;
      this.site = site;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TaskMember)) {
         return false;
      } else {
         TaskMember other = (TaskMember)object;
         if (!Intrinsics.areEqual(this.username, other.username)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.site, other.site);
         }
      }
   }

   public int hashCode() {
      // Starts from the username hash times 31 and folds in name through FormatUtils.hashString.
      // The site hash is added last. Both site and username are dereferenced here, so hashing
      // needs them to be non-null.
      return this.site.hashCode() + FormatUtils.hashString(this.username.hashCode() * 31, 31, this.name);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TaskMember(username=");
      builder.append(this.username);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(", site=");
      return Keys.finish(builder, this.site, ")");
   }
}
