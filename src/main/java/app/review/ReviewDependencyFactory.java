/*
 * Zero-argument provider that builds one review dependency from a MainBinding, chosen by kind.
 * Kind 0 gives the app info for the context, kind 1 the analytics tracker, kind 2 the analytics
 * repository, and any other kind an SdkInfoRepository. Kinds 1 and 2 read lazily held values from
 * the binding, so building the tracker also forces the repository and SDK info to be built.
 */
package app.review;

import app.elmelia.core.MainBinding;
import app.info.AppInfoHolder;
import app.mapping.SdkInfoCollector;
import app.metrics.MetricsClient;
import app.sdk.SdkInfoReader;
import app.validation.SdkInfoValidator;

import android.content.Context;

import java.util.Map;

public final class ReviewDependencyFactory extends o4.i_2 implements n4.a_2 {
   public final int kind;
   public final MainBinding source;

   public ReviewDependencyFactory(MainBinding source, int kind) {
      super(0);
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object a() {
      switch(this.kind) {
      case 0: {
         Context context = (Context)this.source.context;
         o4.h_2.e(context, "context");
         return AppInfoHolder.INSTANCE.get(context).info;
      }
      case 1: {
         MainBinding source = this.source;
         return new ReviewAnalyticsTracker((ReviewAnalyticsRepository)((a4.n_2)source.repositoryLazy).getValue(), (SdkInfoRepository)((a4.n_2)source.sdkInfoLazy).getValue());
      }
      case 2: {
         MainBinding source = this.source;
         return new ReviewAnalyticsRepository((ScreenHost)((a4.n_2)source.mapperLazy).getValue(), (MetricsClient)((a4.n_2)source.metricsLazy).getValue());
      }
      default:
         // Any kind other than 0, 1 or 2 lands here and builds a new reader, collector and
         // validator on every call; the collector uses 15 and the binding's config map.
         return new SdkInfoRepository(new SdkInfoReader(), new SdkInfoCollector(15, (Map)this.source.config), new SdkInfoValidator(2));
      }
   }
}
