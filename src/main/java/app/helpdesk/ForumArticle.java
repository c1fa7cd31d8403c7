/*
 * Immutable forum article record holding a title, its messages, a section, four counters (views,
 * likes, loves, fires), a reaction string and a delete flag. Equality, hashing and the string form
 * all walk the fields in constructor order. A new field must therefore be added to all three in
 * the same position.
 */
package app.helpdesk;

import java.util.ArrayList;

import common.Keys;
import format.FormatUtils;

public final class ForumArticle {
   public final boolean canDelete;
   public final int fires;
   public final int likes;
   public final int loves;
   public final ArrayList messages;
   public final String reaction;
   public final String section;
   public final String title;
   public final int views;

   /**
    * The messages list is kept as passed, without a copy, so changes made to it afterwards show up
    * in this article's equals and hashCode.
    */
   public ForumArticle(String title, ArrayList messages, String section, int views, int likes, int loves, int fires, String reaction, boolean canDelete) {
      this.title = title;
      this.messages = messages;
      this.section = section;
      this.views = views;
      this.likes = likes;
      this.loves = loves;
      this.fires = fires;
      this.reaction = reaction;
      this.canDelete = canDelete;
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof ForumArticle)) {
         return false;
      } else {
         ForumArticle other = (ForumArticle)object;
         // Fields are compared in constructor order. title, section and reaction are dereferenced
         // directly, so a null in any of them throws here instead of comparing as unequal.
         if (!this.title.equals(other.title)) {
            return false;
         } else if (!this.messages.equals(other.messages)) {
            return false;
         } else if (!this.section.equals(other.section)) {
            return false;
         } else if (this.views != other.views) {
            return false;
         } else if (this.likes != other.likes) {
            return false;
         } else if (this.loves != other.loves) {
            return false;
         } else if (this.fires != other.fires) {
            return false;
         } else if (!this.reaction.equals(other.reaction)) {
            return false;
         } else {
            return this.canDelete == other.canDelete;
         }
      }
   }

   public int hashCode() {
      // Builds the hash from the inside out. It starts with title times 31 plus messages, then
      // folds in section, views, likes, loves and fires, each with 31, and reaction last. The
      // canDelete hash is added at the end with no further multiply.
      return Boolean.hashCode(this.canDelete) + FormatUtils.hashString(Keys.hashInt(this.fires, Keys.hashInt(this.loves, Keys.hashInt(this.likes, Keys.hashInt(this.views, FormatUtils.hashString((this.messages.hashCode() + this.title.hashCode() * 31) * 31, 31, this.section), 31), 31), 31), 31), 31, this.reaction);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("ForumArticle(title=");
      builder.append(this.title);
      builder.append(", messages=");
      builder.append(this.messages);
      builder.append(", section=");
      builder.append(this.section);
      builder.append(", views=");
      builder.append(this.views);
      builder.append(", likes=");
      builder.append(this.likes);
      builder.append(", loves=");
      builder.append(this.loves);
      builder.append(", fires=");
      builder.append(this.fires);
      builder.append(", reaction=");
      builder.append(this.reaction);
      builder.append(", canDelete=");
      builder.append(this.canDelete);
      builder.append(')');
      return builder.toString();
   }
}
