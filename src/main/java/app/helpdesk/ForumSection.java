/*
 * Identifies a forum section by a numeric id and a name. Two sections are equal only when both
 * match.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

public final class ForumSection {
   public final int id;
   public final String name;

   public ForumSection(int id, String name) {
      this.id = id;
      this.name = name;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof ForumSection)) {
         return false;
      } else {
         ForumSection other = (ForumSection)object;
         // The name check below tolerates nulls, but hashCode dereferences name, so hashing needs
         // a non-null name.
         if (this.id != other.id) {
            return false;
         } else {
            return Intrinsics.areEqual(this.name, other.name);
         }
      }
   }

   public int hashCode() {
      // Example: id 2 gives 2 * 31 = 62, and the name hash is added to that.
      return this.name.hashCode() + Integer.hashCode(this.id) * 31;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("ForumSection(id=");
      builder.append(this.id);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(')');
      return builder.toString();
   }
}
