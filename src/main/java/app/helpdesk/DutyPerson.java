/*
 * Immutable record of one duty person holding name, username, site and a numeric id. All four
 * fields take part in equals, hashCode and toString.
 */
package app.helpdesk;

import kotlin.jvm.internal.Intrinsics;

import common.Keys;
import format.FormatUtils;

public final class DutyPerson {
   public final String name;
   public final String username;
   public final String site;
   public final int personId;

   /**
    * Takes personId first, even though it comes last everywhere else, so callers must pass
    * arguments in this order.
    */
   public DutyPerson(int personId, String name, String username, String site) {
      super();
      this.name = name;
      this.username = username;
      this.site = site;
      this.personId = personId;
   }

   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DutyPerson)) {
         return false;
      } else {
         DutyPerson person = (DutyPerson)other;
         // Strings are compared null-safely; the id is compared last as a plain int.
         if (!Intrinsics.areEqual(this.name, person.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.username, person.username)) {
            return false;
         } else if (!Intrinsics.areEqual(this.site, person.site)) {
            return false;
         } else {
            return this.personId == person.personId;
         }
      }
   }

   public final int hashCode() {
      // name must be non-null, since its hashCode is called directly. The id is added after the
      // string chain with no final multiply by 31, so two people who differ only by id 1 versus 2
      // get hashes one apart.
      int hash = FormatUtils.combineString(FormatUtils.combineString(this.name.hashCode() * 31, 31, this.username), 31, this.site);
      return Integer.hashCode(this.personId) + hash;
   }

   public final String toString() {
      String name = this.name;
      String username = this.username;
      String site = this.site;
      int personId = this.personId;
      StringBuilder builder = new StringBuilder("DutyPerson(name=");
      builder.append(name);
      builder.append(", username=");
      builder.append(username);
      builder.append(", site=");
      builder.append(site);
      builder.append(", id=");
      // The id is printed under the label id rather than personId.
      return Keys.appendIntAndFinish(builder, personId, ")");
   }
}
