/*
 * Value object for a task listing: task items, the current site, the available sites, the member
 * list and a create-permission flag. equals, hashCode and toString all cover the five fields in
 * one shared order.
 */
package app.helpdesk;

import java.util.ArrayList;

import format.FormatUtils;

public final class TeamTaskListing {
   public final boolean canCreate;
   public final ArrayList items;
   public final ArrayList members;
   public final String site;
   public final ArrayList sites;

   /**
    * The arguments follow the order items, site, sites, members, canCreate, not the field
    * declarations. The lists are stored by reference, so later changes to them alter equality and
    * hashing.
    */
   public TeamTaskListing(ArrayList items, String site, ArrayList sites, ArrayList members, boolean canCreate) {
      this.items = items;
      this.site = site;
      this.sites = sites;
      this.members = members;
      this.canCreate = canCreate;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof TeamTaskListing)) {
         return false;
      } else {
         TeamTaskListing other = (TeamTaskListing)object;
         if (!this.items.equals(other.items)) {
            return false;
         } else if (!this.site.equals(other.site)) {
            return false;
         } else if (!this.sites.equals(other.sites)) {
            return false;
         } else if (!this.members.equals(other.members)) {
            return false;
         } else {
            return this.canCreate == other.canCreate;
         }
      }
   }

   public int hashCode() {
      // Folds items, site, sites and members, multiplying by 31 at each step, and adds the
      // canCreate hash last. Because equals checks exactly these fields, equal listings hash
      // alike.
      return Boolean.hashCode(this.canCreate) + (this.members.hashCode() + (this.sites.hashCode() + FormatUtils.hashString(this.items.hashCode() * 31, 31, this.site)) * 31) * 31;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("TeamTaskListing(items=");
      builder.append(this.items);
      builder.append(", site=");
      builder.append(this.site);
      builder.append(", sites=");
      builder.append(this.sites);
      builder.append(", members=");
      builder.append(this.members);
      builder.append(", canCreate=");
      builder.append(this.canCreate);
      builder.append(')');
      return builder.toString();
   }
}
