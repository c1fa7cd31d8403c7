/*
 * Holds the ScreenHost mapper and MetricsClient that ReviewDependencyFactory passes in; it does
 * nothing beyond storing them.
 */
package app.review;

import app.metrics.MetricsClient;

public final class ReviewAnalyticsRepository {
   public final ScreenHost mapper;
   public final MetricsClient metricsClient;

   public ReviewAnalyticsRepository(ScreenHost mapper, MetricsClient metricsClient) {
      super();
      o4.h_2.e(mapper, "mapper");
      o4.h_2.e(metricsClient, "metricsClient");
      this.mapper = mapper;
      this.metricsClient = metricsClient;
   }
}
