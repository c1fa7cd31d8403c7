/*
 * Immutable three-part key made of two Item values and a Slot. It is compared by value, so it can
 * index hash-based maps, and any part may be null; equals, hashCode and toString each handle a
 * null part explicitly.
 */
package app.model;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Objects;

public final class PositionKey {
   public final DataCharacter aid;
   public final DataCharacter cid;
   public final FinderPattern index;

   public PositionKey(DataCharacter aid, DataCharacter cid, FinderPattern index) {
      this.aid = aid;
      this.cid = cid;
      this.index = index;
   }

   @Override
   public final boolean equals(Object other) {
      // A null argument fails the instanceof test and so returns false.
      if (!(other instanceof PositionKey)) {
         return false;
      } else {
         PositionKey key = (PositionKey)other;
         // Objects.equals lets two null parts match each other but never a null part and a
         // non-null part.
         return Objects.equals(this.aid, key.aid) && Objects.equals(this.cid, key.cid) && Objects.equals(this.index, key.index);
      }
   }

   @Override
   public final int hashCode() {
      int aidHash;
      if (this.aid == null) {
         aidHash = 0;
      } else {
         aidHash = this.aid.hashCode();
      }

      int cidHash;
      if (this.cid == null) {
         cidHash = 0;
      } else {
         cidHash = this.cid.hashCode();
      }

      int indexHash;
      if (this.index == null) {
         indexHash = 0;
      } else {
         indexHash = this.index.hashCode();
      }

      // XOR of the three part hashes, where a null part contributes 0. XOR ignores order, so keys
      // that only swap aid and cid get the same hash and rely on equals to tell them apart.
      return aidHash ^ cidHash ^ indexHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder("[ ")).append(this.aid).append(" , ").append(this.cid).append(" : ");
      Object indexText;
      if (this.index == null) {
         indexText = "null";
      } else {
         // Prints the slot's numeric id rather than the Slot's own text; a null slot prints as
         // null.
         indexText = Integer.valueOf(this.index.getValue());
      }

      return builder.append(indexText).append(" ]").toString();
   }
}
