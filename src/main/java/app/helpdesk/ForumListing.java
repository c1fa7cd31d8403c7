/*
 * Holds the forum sections and topics lists together. Equality and hashing compare both lists by
 * content.
 */
package app.helpdesk;

import java.util.ArrayList;

public final class ForumListing {
   public final ArrayList sections;
   public final ArrayList topics;

   /**
    * Both lists are kept by reference, so changing them afterwards changes this listing's equality
    * and hash.
    */
   public ForumListing(ArrayList sections, ArrayList topics) {
      this.sections = sections;
      this.topics = topics;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof ForumListing)) {
         return false;
      } else {
         ForumListing other = (ForumListing)object;
         if (!this.sections.equals(other.sections)) {
            return false;
         } else {
            return this.topics.equals(other.topics);
         }
      }
   }

   public int hashCode() {
      // sections is multiplied by 31 before topics is added, so swapping the two lists gives a
      // different hash.
      return this.topics.hashCode() + this.sections.hashCode() * 31;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("ForumListing(sections=");
      builder.append(this.sections);
      builder.append(", topics=");
      builder.append(this.topics);
      builder.append(')');
      return builder.toString();
   }
}
