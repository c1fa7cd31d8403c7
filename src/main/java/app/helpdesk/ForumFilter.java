/*
 * Immutable search filter for the forum: a section number, a query text, and from/to bounds kept
 * as strings. The no-argument constructor gives section 0 with empty strings. copy derives a
 * changed filter from an existing one.
 */
package app.helpdesk;

import common.Keys;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ForumFilter {
   public final String from;
   public final String query;
   public final int section;
   public final String to;

   public ForumFilter() {
      this(0, "", "", "");
   }

   /**
    * Parameters arrive as section, query, from, to, while equals and toString order them query,
    * section, from, to. A null string throws immediately here.
    */
   public ForumFilter(int section, String query, String from, String to) {
      Intrinsics.checkNotNullParameter(query, "query");
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(to, "to");
      this.query = query;
      this.section = section;
      this.from = from;
      this.to = to;
   }

   // Bits of mask select which values are taken from the source instance.
   public static ForumFilter copy(ForumFilter source, String query, int section, String from, String to, int mask) {
      // Example: copy(f, "x", 0, a, b, 12) keeps query "x" and section 0, but takes from and to
      // from f, because 12 sets bits 4 and 8. For a set bit, the passed value is ignored.
      String newQuery = query;
      if ((mask & 1) != 0) {
         newQuery = source.query;
      }

      if ((mask & 2) != 0) {
         section = source.section;
      }

      if ((mask & 4) != 0) {
         from = source.from;
      }

      if ((mask & 8) != 0) {
         to = source.to;
      }

      // getClass forces a null check on source even when no mask bit reads from it.
      source.getClass();
      Intrinsics.checkNotNullParameter(newQuery, "query");
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(to, "to");
      return new ForumFilter(section, newQuery, from, to);
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof ForumFilter)) {
         return false;
      } else {
         ForumFilter other = (ForumFilter)object;
         if (!Intrinsics.areEqual(this.query, other.query)) {
            return false;
         } else if (this.section != other.section) {
            return false;
         } else if (!Intrinsics.areEqual(this.from, other.from)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.to, other.to);
         }
      }
   }

   public int hashCode() {
      // query times 31, then section through Keys.hashInt, then from through
      // FormatUtils.hashString, and the hash of to is added last.
      return this.to.hashCode() + FormatUtils.hashString(Keys.hashInt(this.section, this.query.hashCode() * 31, 31), 31, this.from);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("ForumFilter(query=");
      builder.append(this.query);
      builder.append(", section=");
      builder.append(this.section);
      builder.append(", from=");
      builder.append(this.from);
      builder.append(", to=");
      builder.append(this.to);
      builder.append(')');
      return builder.toString();
   }
}
