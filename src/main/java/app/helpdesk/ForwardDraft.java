/*
 * Draft for forwarding one or more messages, with a map of name overrides keyed by author and a
 * flag for hiding the sender. The constructor rejects an empty list or any message with a non-null
 * service field, and copy goes through that same check. displayName picks the name for one
 * message. senderNames joins those names, and forwardTitle builds the heading text.
 */
package app.helpdesk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.messaging.util.CommonUtils;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ForwardDraft {
   public final boolean hideSender;
   public final List messages;
   public final Map names;

   public ForwardDraft(List messages, Map names, boolean hideSender) {
      this.messages = messages;
      this.names = names;
      this.hideSender = hideSender;
      // Requires at least one message and no service messages among them.
      check: {
         // An empty list falls straight through to the throw. So does a break on the first message
         // whose service is not null. Only a full pass reaches the return.
         if (!messages.isEmpty()) {
            if (!messages.isEmpty()) {
               Iterator iterator = messages.iterator();

               while(iterator.hasNext()) {
                  if (((Message)iterator.next()).service != null) {
                     break check;
                  }
               }
            }

            return;
         }
      }

      throw new IllegalArgumentException("Служебные сообщения нельзя пересылать");
   }

   // Bits of mask select which values are taken from the source instance.
   public static ForwardDraft copy(ForwardDraft source, List messages, boolean hideSender, int mask) {
      // Bit 1 selects the source messages and bit 4 the source hideSender. names always comes from
      // source and cannot be replaced through copy.
      if ((mask & 1) != 0) {
         messages = source.messages;
      }

      Map names = source.names;
      boolean newHideSender = hideSender;
      if ((mask & 4) != 0) {
         newHideSender = source.hideSender;
      }

      // The new draft is built through the constructor, so a copied list that is empty or holds a
      // service message throws here as well.
      source.getClass();
      Intrinsics.checkNotNullParameter(messages, "messages");
      Intrinsics.checkNotNullParameter(names, "names");
      return new ForwardDraft(messages, names, newHideSender);
   }

   public final String displayName(Message message) {
      Intrinsics.checkNotNullParameter(message, "message");
      Map names = this.names;
      String name;
      // Only forwarded quotes take this branch. It first tries the names entry for the quote
      // author. Without one, it uses quote.name, unless w4.i_2.n0 returns true for it, in which
      // case it uses the quote author.
      if (message.quote != null && message.quote.forwarded) {
         MessageQuote quote = message.quote;
         name = quote.author;
         String mapped = (String)names.get(name);
         String candidate = mapped;
         if (mapped == null) {
            mapped = quote.name;
            candidate = name;
            if (!StringsKt.isBlank(mapped)) {
               candidate = quote.name;
            }
         }

         name = candidate;
         if (candidate != null) {
            String nonBlank = candidate;
            // A candidate for which w4.i_2.n0 returns true is discarded, and the method falls back
            // to the message author below.
            if (StringsKt.isBlank(candidate)) {
               nonBlank = null;
            }

            name = nonBlank;
            if (nonBlank != null) {
               return nonBlank;
            }
         }
      }

      // Fallback path: a names entry for message.author takes precedence over the raw author
      // string.
      name = message.author;
      String mappedAuthor = (String)names.get(message.author);
      if (mappedAuthor != null) {
         name = mappedAuthor;
      }

      return name;
   }

   public final String senderNames() {
      List messages = this.messages;
      Iterable items = (Iterable)messages;
      // One display name is produced per message, in list order. The list capacity comes from
      // b4.k_2.X with the messages and 10.
      ArrayList displayNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         displayNames.add(this.displayName((Message)iterator.next()));
      }

      ArrayList nonBlank = new ArrayList();
      iterator = displayNames.iterator();

      while(true) {
         while(iterator.hasNext()) {
            Object item = iterator.next();
            String name = (String)item;
            // Names for which w4.i_2.n0 returns true are dropped before joining. The outer loop
            // returns on its first pass.
            if (!StringsKt.isBlank(name)) {
               nonBlank.add(item);
            }
         }

         // The kept names pass through b4.i_2.e0 and are then joined by b4.i_2.n0 with a comma and
         // space between them.
         return CollectionsKt.joinToString(CollectionsKt.distinct((Iterable)nonBlank), ", ", "", "", -1, "...", null);
      }
   }

   public final String forwardTitle() {
      List messages = this.messages;
      // A single message gets the fixed photo title when the album entry from b4.i_2.u0 or its
      // attachment is an image. Every other case uses the count form.
      if (messages.size() == 1) {
         Attachment attachment = (Attachment)CollectionsKt.firstOrNull(((Message)messages.get(0)).album);
         if (attachment != null && attachment.isImage()) {
            return "Переслать 1 фото";
         }

         attachment = ((Message)messages.get(0)).attachment;
         if (attachment != null && attachment.isImage()) {
            return "Переслать 1 фото";
         }
      }

      // Example: three messages give the prefix, the number 3, a space, and the word from
      // CommonUtils.pluralizeMessages(3).
      StringBuilder builder = new StringBuilder("Переслать ");
      builder.append(messages.size());
      builder.append(' ');
      builder.append(CommonUtils.pluralizeMessages(messages.size()));
      return builder.toString();
   }

   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof ForwardDraft)) {
         return false;
      } else {
         ForwardDraft other = (ForwardDraft)object;
         if (!Intrinsics.areEqual(this.messages, other.messages)) {
            return false;
         } else if (!Intrinsics.areEqual(this.names, other.names)) {
            return false;
         } else {
            return this.hideSender == other.hideSender;
         }
      }
   }

   public int hashCode() {
      // messages times 31 plus names, times 31, plus the hideSender hash, covering exactly the
      // fields equals checks.
      return Boolean.hashCode(this.hideSender) + (this.names.hashCode() + this.messages.hashCode() * 31) * 31;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("ForwardDraft(messages=");
      builder.append(this.messages);
      builder.append(", names=");
      builder.append(this.names);
      builder.append(", hideSender=");
      builder.append(this.hideSender);
      builder.append(')');
      return builder.toString();
   }
}
