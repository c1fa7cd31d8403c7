/*
 * ServiceConnection that makes one call to a bound provider service, chosen by constructor: kind 0
 * launches the review flow for a ReviewInfo, and kind 1 sends an analytics event with string data.
 * On connect it gets the provider interface from the binder, builds a ReviewCallbackStub that
 * points back here and makes the remote call. The stub later reports the outcome through
 * launchCallback and resultCallback. Exceptions on connect and lost connections become a
 * ReviewError, and only kind 0 also unbinds itself.
 */
package app.review;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsProvider;
import app.analytics.AnalyticsProviderInfo;
import app.analytics.AnalyticsProviderStub;
import app.pipeline.BackgroundTask;
import app.review.error.ReviewError;
import app.rtc.RtcErrorCallback;
import app.ui.util.AppUtils;

import ru.rustore.sdk.review.model.ReviewInfo;

public final class ReviewServiceConnection implements ServiceConnection {
   public final int kind;
   /**
    * Holds the Context for kind 0 but the event name String for kind 1; each branch casts it back
    * to match.
    */
   public final Object context;
   /**
    * The ReviewInfo for kind 0, or the map of event data for kind 1.
    */
   public final Object payload;
   public final String applicationId;
   /**
    * A Backgrounds for kind 0 or a BackgroundTask for kind 1; ReviewCallbackStub invokes it on
    * success.
    */
   public final o4.i_2 launchCallback;
   /**
    * A ResultHandler for kind 0 or an RtcErrorCallback for kind 1; it receives every failure.
    */
   public final o4.i_2 resultCallback;

   public ReviewServiceConnection(Context context, ReviewInfo payload, String applicationId, Backgrounds launchCallback, ResultHandler resultCallback) {
      this.kind = 0;
      o4.h_2.e(payload, "reviewInfo");
      o4.h_2.e(applicationId, "applicationId");
      this.context = context;
      this.payload = payload;
      this.applicationId = applicationId;
      this.launchCallback = launchCallback;
      this.resultCallback = resultCallback;
   }

   public ReviewServiceConnection(String applicationId, String eventName, Map payload, BackgroundTask launchCallback, RtcErrorCallback resultCallback) {
      this.kind = 1;
      this.applicationId = applicationId;
      this.context = eventName;
      this.payload = payload;
      this.launchCallback = launchCallback;
      this.resultCallback = resultCallback;
   }

   @Override
   public final void onServiceConnected(ComponentName componentName, IBinder service) {
      o4.i_2 resultCallback = this.resultCallback;
      String empty = "";
      Object payload = this.payload;
      Object context = this.context;
      String applicationId = this.applicationId;
      Object provider = null;
      switch(this.kind) {
      case 0:
         try {
            int version = ReviewProviderInfo.VERSION;
            // A binder from this process already implements ResultCallback and is used as it is;
            // otherwise a WorkContinuation wraps the remote binder.
            if (service != null) {
               IInterface localInterface = service.queryLocalInterface("ru.vk.store.provider.review.ReviewProvider");
               if (localInterface != null && localInterface instanceof ResultCallback) {
                  provider = (ResultCallback)localInterface;
               } else {
                  provider = new WorkContinuation(service);
               }
            }

            ReviewCallbackStub callbackStub = new ReviewCallbackStub(this);
            Bundle bundle = ((ReviewInfo)payload).toBundle$sdk_public_review_release();
            ((ResultCallback)provider).launchReviewFlow(bundle, applicationId, callbackStub);
         } catch (Exception e) {
            // Any exception becomes a ReviewError with its message, or an empty string when the
            // message is null; kind 0 then unbinds so the connection is not left open.
            String message = e.getMessage();
            ((ResultHandler)resultCallback).accept(new ReviewError(message != null ? message : empty));
            AppUtils.unbindServiceSafely((Context)context, this);
         }

         return;
      default:
         try {
            int version = AnalyticsProviderInfo.VERSION;
            if (service != null) {
               IInterface localInterface = service.queryLocalInterface("ru.vk.store.provider.analytics.AnalyticsProvider");
               if (localInterface != null && localInterface instanceof AnalyticsProvider) {
                  provider = (AnalyticsProvider)localInterface;
               } else {
                  AnalyticsProviderStub stub = new AnalyticsProviderStub();
                  provider = stub;
                  stub.binder = service;
               }
            }

            ReviewCallbackStub callbackStub = new ReviewCallbackStub(this, (byte)0);
            String eventName = (String)context;
            Map eventData = (Map)payload;
            // Each map entry is copied as a string pair. A non-String key or value fails its cast,
            // and the catch below reports that as a ReviewError.
            Bundle eventBundle = new Bundle(eventData.size());
            for (Map.Entry entry : (Set<Map.Entry>)eventData.entrySet()) {
               eventBundle.putString((String)entry.getKey(), (String)entry.getValue());
            }

            ((AnalyticsProvider)provider).track(applicationId, eventName, eventBundle, callbackStub);
         } catch (Exception e) {
            // The analytics kind reports the failure but never unbinds here.
            String message = e.getMessage();
            ReviewError error = new ReviewError(message != null ? message : empty);
            ((RtcErrorCallback)resultCallback).onError(error);
         }

         return;
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName componentName) {
      // A lost connection is reported as a ReviewError with the fixed message
      // onServiceDisconnected; only kind 0 also unbinds.
      switch(this.kind) {
      case 0:
         ((ResultHandler)this.resultCallback).accept(new ReviewError("onServiceDisconnected"));
         AppUtils.unbindServiceSafely((Context)this.context, this);
         break;
      default:
         ((RtcErrorCallback)this.resultCallback).onError(new ReviewError("onServiceDisconnected"));
      }
   }
}
