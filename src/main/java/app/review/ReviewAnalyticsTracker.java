/*
 * Holds the analytics and SDK info repositories and stores, as eventsLazy, the result of
 * createLazy on a TaskDispatcher built with this tracker.
 */
package app.review;

import rtc.TaskDispatcher;
import app.serial.AbstractParcelDecoder;

public final class ReviewAnalyticsTracker {
   public final ReviewAnalyticsRepository repository;
   public final SdkInfoRepository sdkInfoRepository;
   public final a4.n_2 eventsLazy;

   public ReviewAnalyticsTracker(ReviewAnalyticsRepository reviewAnalyticsRepository, SdkInfoRepository sdkInfoRepository) {
      super();
      o4.h_2.e(reviewAnalyticsRepository, "reviewAnalyticsRepository");
      o4.h_2.e(sdkInfoRepository, "sdkInfoRepository");
      this.repository = reviewAnalyticsRepository;
      this.sdkInfoRepository = sdkInfoRepository;
      // this reaches the dispatcher before the constructor returns, but only after both repository
      // fields are set.
      this.eventsLazy = AbstractParcelDecoder.createLazy(new TaskDispatcher(3, this));
   }
}
