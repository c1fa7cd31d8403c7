/*
 * Immutable value type for one helpdesk service message, including the call fields that
 * describeCall turns into a display label. The constructor takes every field plus a bit mask and
 * fills the masked fields with defaults, so callers can pass placeholders for anything they leave
 * out. Equality, hashing and toString all cover the same fourteen fields in declaration order, so
 * hashes follow equality. describeCall reads only status, caller, answered and video, plus the
 * viewer it is given.
 */
package app.helpdesk;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import common.Keys;
import format.FormatUtils;

public final class ServiceMessage {
   public final String kind;
   public final String title;
   public final String details;
   /**
    * Falls back to title, not to an empty string, when bit 8 of the constructor mask is set.
    */
   public final String preview;
   public final int targetId;
   public final String actionPath;
   public final String imageUrl;
   public final String highlight;
   /**
    * True exactly when bit 256 of the constructor mask was set, and false otherwise.
    */
   public final boolean inline;
   public final String caller;
   /**
    * Compared against fixed status words in describeCall; any other value, including the empty
    * default, yields the plain call label. It must be non-null there, because describeCall calls
    * hashCode on it.
    */
   public final String status;
   public final boolean answered;
   /**
    * Stored and compared but never read by describeCall; becomes 0 under bit 4096.
    */
   public final long durationSeconds;
   public final boolean video;

   // Each set bit of defaults replaces the matching argument with its default value
   public ServiceMessage(String kind, String title, String details, String preview, int targetId, String actionPath, String imageUrl, String highlight, String caller, String status, boolean answered, long durationSeconds, boolean video, int defaults) {
      super();
      String resolvedDetails;
      // Bits 1 and 2 are never tested, so kind and title are always taken as passed. Example:
      // defaults = 4 | 8 | 16 = 28 sets details to "", preview to title and targetId to 0, while
      // every other field keeps its argument and inline ends up false.
      if ((defaults & 4) != 0) {
         resolvedDetails = "";
      } else {
         resolvedDetails = details;
      }

      String resolvedPreview;
      // Reads the title parameter directly, so the default preview is whatever title was passed,
      // even null.
      if ((defaults & 8) != 0) {
         resolvedPreview = title;
      } else {
         resolvedPreview = preview;
      }

      String resolvedActionPath;
      if ((defaults & 32) != 0) {
         resolvedActionPath = "";
      } else {
         resolvedActionPath = actionPath;
      }

      String resolvedImageUrl;
      if ((defaults & 64) != 0) {
         resolvedImageUrl = "";
      } else {
         resolvedImageUrl = imageUrl;
      }

      String resolvedHighlight;
      if ((defaults & 128) != 0) {
         resolvedHighlight = "";
      } else {
         resolvedHighlight = highlight;
      }

      String resolvedCaller;
      if ((defaults & 512) != 0) {
         resolvedCaller = "";
      } else {
         resolvedCaller = caller;
      }

      String resolvedStatus;
      if ((defaults & 1024) != 0) {
         resolvedStatus = "";
      } else {
         resolvedStatus = status;
      }

      int resolvedTargetId;
      if ((defaults & 16) != 0) {
         resolvedTargetId = 0;
      } else {
         resolvedTargetId = targetId;
      }

      // inline has no argument of its own; only its bit decides it
      boolean resolvedInline = (defaults & 256) != 0;

      boolean resolvedAnswered;
      if ((defaults & 2048) != 0) {
         resolvedAnswered = false;
      } else {
         resolvedAnswered = answered;
      }

      long resolvedDuration;
      if ((defaults & 4096) != 0) {
         resolvedDuration = 0L;
      } else {
         resolvedDuration = durationSeconds;
      }

      boolean resolvedVideo;
      if ((defaults & 8192) != 0) {
         resolvedVideo = false;
      } else {
         resolvedVideo = video;
      }

      // Fields are assigned only after every default is resolved, so each final field is written
      // once from the resolved locals.
      this.kind = kind;
      this.title = title;
      this.details = resolvedDetails;
      this.preview = resolvedPreview;
      this.targetId = resolvedTargetId;
      this.actionPath = resolvedActionPath;
      this.imageUrl = resolvedImageUrl;
      this.highlight = resolvedHighlight;
      this.inline = resolvedInline;
      this.caller = resolvedCaller;
      this.status = resolvedStatus;
      this.answered = resolvedAnswered;
      this.durationSeconds = resolvedDuration;
      this.video = resolvedVideo;
   }

   /**
    * Builds a short label for a call message from the viewer's side. viewer must be non-null and
    * is compared with caller to choose between the caller's wording and the other party's wording.
    */
   public final String describeCall(String viewer) {
      Intrinsics.checkNotNullParameter(viewer, "viewer");
      boolean viewerIsCaller = Intrinsics.areEqual(this.caller, viewer);
      String label;
      // The base word is the video call word when video is set and the plain call word otherwise.
      // Only the answered-and-ended branch and the final fallthrough ever use it.
      if (this.video) {
         label = "Видеозвонок";
      } else {
         label = "Звонок";
      }

      String status = this.status;
      // Switches on the status string's hash and then confirms with equals, so a different string
      // that happens to share a hash still reaches the final return.
      switch(status.hashCode()) {
      case -1073880421:
         if (status.equals("missed")) {
            // For a missed call, the caller gets the unanswered wording and anyone else gets the
            // missed wording.
            if (viewerIsCaller) {
               return "Неотвеченный звонок";
            }

            return "Пропущенный звонок";
         }
         break;
      case 96651962:
         if (status.equals("ended")) {
            // An ended call that was answered reads as outgoing for the caller and incoming for
            // others, with the base word lowercased after the prefix. Example: video = true,
            // answered = true and viewer equal to caller give the outgoing prefix followed by the
            // lowercased video call word.
            if (this.answered) {
               String prefix;
               if (viewerIsCaller) {
                  prefix = "Исходящий ";
                  // Locale.ROOT keeps the lowercasing independent of the device language; Cyrillic
                  // letters still lowercase under it.
                  label = label.toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
               } else {
                  prefix = "Входящий ";
                  label = label.toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
               }

               return prefix.concat(label);
            }

            // An ended call that nobody answered reads as cancelled to the caller and as missed to
            // everyone else, the same text the missed branch gives the receiving side.
            if (viewerIsCaller) {
               return "Отменённый звонок";
            }

            return "Пропущенный звонок";
         }
         break;
      case 568196142:
         // Declined gets one wording no matter who views it.
         if (status.equals("declined")) {
            return "Отклонённый звонок";
         }
      }

      // Reached for any status the switch does not recognise, including the empty default set by
      // bit 1024.
      return label;
   }

   /**
    * Compares all fourteen fields in turn, null-safe for strings and direct for primitives; the
    * first mismatch returns false.
    */
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ServiceMessage)) {
         return false;
      } else {
         ServiceMessage message = (ServiceMessage)other;
         if (!Intrinsics.areEqual(this.kind, message.kind)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, message.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.details, message.details)) {
            return false;
         } else if (!Intrinsics.areEqual(this.preview, message.preview)) {
            return false;
         } else if (this.targetId != message.targetId) {
            return false;
         } else if (!Intrinsics.areEqual(this.actionPath, message.actionPath)) {
            return false;
         } else if (!Intrinsics.areEqual(this.imageUrl, message.imageUrl)) {
            return false;
         } else if (!Intrinsics.areEqual(this.highlight, message.highlight)) {
            return false;
         } else if (this.inline != message.inline) {
            return false;
         } else if (!Intrinsics.areEqual(this.caller, message.caller)) {
            return false;
         } else if (!Intrinsics.areEqual(this.status, message.status)) {
            return false;
         } else if (this.answered != message.answered) {
            return false;
         } else if (this.durationSeconds != message.durationSeconds) {
            return false;
         } else {
            return this.video == message.video;
         }
      }
   }

   public final int hashCode() {
      // kind must be non-null here, because its hashCode is called directly, while equals compares
      // it null-safely. Title, details and preview are folded in next.
      int textHash = FormatUtils.combineString(FormatUtils.combineString(FormatUtils.combineString(this.kind.hashCode() * 31, 31, this.title), 31, this.details), 31, this.preview);
      // Continues the chain through the remaining fields in equals order, passing the running
      // value and 31 to the FormatUtils and Keys helpers at each step.
      int hash = Keys.combineBoolean(FormatUtils.combineString(FormatUtils.combineString(Keys.combineBoolean(FormatUtils.combineString(FormatUtils.combineString(FormatUtils.combineString(Keys.combineInt(this.targetId, textHash, 31), 31, this.actionPath), 31, this.imageUrl), 31, this.highlight), 31, this.inline), 31, this.caller), 31, this.status), 31, this.answered);
      // The last two fields are mixed in directly: the running hash plus
      // Long.hashCode(durationSeconds), times 31, plus Boolean.hashCode(video).
      int result = (Long.hashCode(this.durationSeconds) + hash) * 31;
      return Boolean.hashCode(this.video) + result;
   }

   /**
    * Lists every field by name in declaration order; unlike Session, nothing is left out.
    */
   public final String toString() {
      String kind = this.kind;
      String title = this.title;
      String details = this.details;
      String preview = this.preview;
      int targetId = this.targetId;
      String actionPath = this.actionPath;
      String imageUrl = this.imageUrl;
      String highlight = this.highlight;
      boolean inline = this.inline;
      String caller = this.caller;
      String status = this.status;
      boolean answered = this.answered;
      long durationSeconds = this.durationSeconds;
      boolean video = this.video;
      StringBuilder builder = new StringBuilder("ServiceMessage(kind=");
      builder.append(kind);
      builder.append(", title=");
      builder.append(title);
      builder.append(", details=");
      builder.append(details);
      builder.append(", preview=");
      builder.append(preview);
      builder.append(", targetId=");
      builder.append(targetId);
      builder.append(", actionPath=");
      builder.append(actionPath);
      builder.append(", imageUrl=");
      builder.append(imageUrl);
      builder.append(", highlight=");
      builder.append(highlight);
      builder.append(", inline=");
      builder.append(inline);
      builder.append(", caller=");
      builder.append(caller);
      builder.append(", status=");
      builder.append(status);
      builder.append(", answered=");
      builder.append(answered);
      builder.append(", durationSeconds=");
      builder.append(durationSeconds);
      builder.append(", video=");
      builder.append(video);
      builder.append(")");
      return builder.toString();
   }
}
