/*
 * Immutable value holder for one knowledge-base entry as shown in the detail view. The constructor
 * stores seventeen fields exactly as given. equals, hashCode and toString are all built from the
 * same fields in the same declaration order, so two instances with identical content compare equal
 * and hash alike. The media list takes part through its own equals and hashCode, so both element
 * order and element equality matter.
 */
package app.ui2;

import app.forum.ForumParsers;
import format.FormatUtils;
import common.Keys;

import java.util.ArrayList;

public final class KnowledgeDetail
{
   /**
    * Shared static instance, created once when the class loads; nothing else in this class reads
    * it.
    */
   public static final ForumParsers DEFAULT = new ForumParsers(19);
   public final int id;
   public final String title;
   public final String body;
   public final String author;
   public final String date;
   public final int category;
   public final String categoryName;
   public final int views;
   public final int likes;
   public final int dislikes;
   public final int rating;
   public final boolean canEdit;
   public final boolean canDelete;
   public final String visibility;
   public final boolean adminOnly;
   public final String role;
   /**
    * Raw list that equals compares by content and hashCode hashes. The reference is stored as
    * given, so changing the list after construction changes both results.
    */
   public final ArrayList media;

   /**
    * Stores every argument with no checks. The String fields and media must be non-null, because
    * equals and hashCode call methods on them and would throw on null.
    */
   public KnowledgeDetail(int id, String title, String body, String author, String date, int category, String categoryName, int views, int likes, int dislikes, int rating, boolean canEdit, boolean canDelete, String visibility, boolean adminOnly, String role, ArrayList media)
   {
      this.id = id;
      this.title = title;
      this.body = body;
      this.author = author;
      this.date = date;
      this.category = category;
      this.categoryName = categoryName;
      this.views = views;
      this.likes = likes;
      this.dislikes = dislikes;
      this.rating = rating;
      this.canEdit = canEdit;
      this.canDelete = canDelete;
      this.visibility = visibility;
      this.adminOnly = adminOnly;
      this.role = role;
      this.media = media;
   }

   /**
    * Checks fields in declaration order and returns false at the first mismatch. Ints and booleans
    * are compared by value, Strings and media by equals. Any object that is not a KnowledgeDetail,
    * including null, is unequal.
    */
   @Override
   public final boolean equals(Object other)
   {
      if(this == other)
      {
         return true;
      } else if(!(other instanceof KnowledgeDetail))
      {
         return false;
      } else
      {
         KnowledgeDetail that = (KnowledgeDetail)other;
         int otherId = that.id;
         if(this.id != otherId)
         {
            return false;
         } else if(!this.title.equals(that.title))
         {
            return false;
         } else if(!this.body.equals(that.body))
         {
            return false;
         } else if(!this.author.equals(that.author))
         {
            return false;
         } else if(!this.date.equals(that.date))
         {
            return false;
         } else if(this.category != that.category)
         {
            return false;
         } else if(!this.categoryName.equals(that.categoryName))
         {
            return false;
         } else if(this.views != that.views)
         {
            return false;
         } else if(this.likes != that.likes)
         {
            return false;
         } else if(this.dislikes != that.dislikes)
         {
            return false;
         } else if(this.rating != that.rating)
         {
            return false;
         } else if(this.canEdit != that.canEdit)
         {
            return false;
         } else if(this.canDelete != that.canDelete)
         {
            return false;
         } else if(!this.visibility.equals(that.visibility))
         {
            return false;
         } else if(this.adminOnly != that.adminOnly)
         {
            return false;
         } else if(!this.role.equals(that.role))
         {
            return false;
         } else if(!this.media.equals(that.media))
         {
            return false;
         } else
         {
            return true;
         }
      }
   }

   /**
    * Starts from the id's hash times 31 and folds each later field, in declaration order, into the
    * running value through the Keys and FormatUtils helpers, passing 31 at each step. The media
    * hash is added last. Every field that equals checks feeds in, so equal instances hash the
    * same.
    */
   @Override
   public final int hashCode()
   {
      return this.media.hashCode() + FormatUtils.hashString(Keys.hashBoolean(FormatUtils.hashString(Keys.hashBoolean(Keys.hashBoolean(Keys.hashInt(this.rating, Keys.hashInt(this.dislikes, Keys.hashInt(this.likes, Keys.hashInt(this.views, FormatUtils.hashString(Keys.hashInt(this.category, FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(FormatUtils.hashString(Integer.hashCode(this.id) * 31, 31, this.title), 31, this.body), 31, this.author), 31, this.date), 31), 31, this.categoryName), 31), 31), 31), 31), 31, this.canEdit), 31, this.canDelete), 31, this.visibility), 31, this.adminOnly), 31, this.role);
   }

   @Override
   public final String toString()
   {
      // Copies the fields into locals, then appends them in declaration order as name=value pairs,
      // giving for example KnowledgeDetail(id=7, title=..., media=[...]).
      int id = this.id;
      String title = this.title;
      String body = this.body;
      String author = this.author;
      String date = this.date;
      int category = this.category;
      String categoryName = this.categoryName;
      int views = this.views;
      int likes = this.likes;
      int dislikes = this.dislikes;
      int rating = this.rating;
      boolean canEdit = this.canEdit;
      boolean canDelete = this.canDelete;
      String visibility = this.visibility;
      boolean adminOnly = this.adminOnly;
      String role = this.role;
      ArrayList media = this.media;
      StringBuilder sb = new StringBuilder("KnowledgeDetail(id=");
      sb.append(id);
      sb.append(", title=");
      sb.append(title);
      sb.append(", body=");
      sb.append(body);
      sb.append(", author=");
      sb.append(author);
      sb.append(", date=");
      sb.append(date);
      sb.append(", category=");
      sb.append(category);
      sb.append(", categoryName=");
      sb.append(categoryName);
      sb.append(", views=");
      sb.append(views);
      sb.append(", likes=");
      sb.append(likes);
      sb.append(", dislikes=");
      sb.append(dislikes);
      sb.append(", rating=");
      sb.append(rating);
      sb.append(", canEdit=");
      sb.append(canEdit);
      sb.append(", canDelete=");
      sb.append(canDelete);
      sb.append(", visibility=");
      sb.append(visibility);
      sb.append(", adminOnly=");
      sb.append(adminOnly);
      sb.append(", role=");
      sb.append(role);
      sb.append(", media=");
      sb.append(media);
      sb.append(")");
      return sb.toString();
   }
}
