/*
 * Value object for an sdkInfo analytics event whose equality and hash depend only on eventData.
 */
package app.review;

import java.util.Map;

public final class ReviewAnalyticsEvent {
   public final Map eventData;

   public ReviewAnalyticsEvent(Map eventData) {
      super();
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventData, "eventData");
      this.eventData = eventData;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ReviewAnalyticsEvent)) {
         return false;
      } else {
         ReviewAnalyticsEvent event = (ReviewAnalyticsEvent)other;
         event.getClass();
         return !kotlin.jvm.internal.Intrinsics.areEqual(this.eventData, event.eventData) ? false : true;
      }
   }

   @Override
   public final int hashCode() {
      // A fixed constant is added to the map's hash, so events with equal maps still hash equally,
      // as equals requires.
      return this.eventData.hashCode() + 249895160;
   }

   @Override
   public final String toString() {
      // The event name is fixed text, not a field: a map {a=1} prints
      // ReviewAnalyticsEvent(eventName=sdkInfo, eventData={a=1}).
      return "ReviewAnalyticsEvent(eventName=sdkInfo, eventData=" + this.eventData + ")";
   }
}
