/*
 * Holds one immutable transcription segment: its id, text, language, finality flag and two
 * timestamps. Callers supply the first-received time, but the constructor always stamps the
 * last-received time with the current clock. Two segments built from identical arguments at
 * different moments therefore compare unequal. hashCode uses only the id while equals compares
 * every field, which keeps the contract because equal segments always share an id.
 */
package agent.serialization;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class TranscriptionSegment {
   public final String id;
   public final String text;
   public final String language;
   public final boolean isFinal;
   public final long firstReceivedTime;
   public final long lastReceivedTime;

   public TranscriptionSegment(String id, String text, String language, boolean isFinal, long firstReceivedTime) {
      // Date.getTime() gives milliseconds since the epoch. Because no caller can pass this value,
      // building a new segment for an updated text always refreshes it.
      long lastReceivedTime = (new Date()).getTime();
      this.id = id;
      this.text = text;
      this.language = language;
      this.isFinal = isFinal;
      this.firstReceivedTime = firstReceivedTime;
      this.lastReceivedTime = lastReceivedTime;
   }

   @Override
   public final String toString() {
      return "TranscriptionSegment(id=" + this.id + ", text=" + this.text + ", language=" + this.language + ", final=" + this.isFinal + ", firstReceivedTime=" + this.firstReceivedTime + ", lastReceivedTime=" + this.lastReceivedTime + ")";
   }

   @Override
   public final int hashCode() {
      // Requires a non-null id, since id.hashCode() throws on null even though equals accepts null
      // ids through Intrinsics.areEqual.
      return this.id.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TranscriptionSegment)) {
         return false;
      } else {
         TranscriptionSegment segment = (TranscriptionSegment)other;
         if (!Intrinsics.areEqual(this.id, segment.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.text, segment.text)) {
            return false;
         } else if (!Intrinsics.areEqual(this.language, segment.language)) {
            return false;
         } else if (this.isFinal != segment.isFinal) {
            return false;
         } else if (this.firstReceivedTime != segment.firstReceivedTime) {
            return false;
         } else {
            return this.lastReceivedTime == segment.lastReceivedTime;
         }
      }
   }

}
