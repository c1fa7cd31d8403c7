/*
 * ServiceConnection that makes one review call per bind, in one of four modes chosen by
 * constructor. Kind 0 requests review info through the ReviewProvider binder interface, kind 1
 * requests a review through the ReviewProviderApiFactory API, and kinds 2 and 3 launch the review
 * flow through launchFlow and launchFlowOnce. Results come back through callback objects that hold
 * this connection. If connecting throws or the connection drops, errorCallback gets a ReviewError
 * and the connection unbinds itself.
 */
package app.review;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.messaging.util.ReviewFlowCallback;
import app.messaging.util.ReviewProviderApiFactory;
import app.messaging.util.ReviewProviderBinder;
import app.messaging.util.ReviewProviderRemote;
import app.messaging.util.RequestReviewCallback;
import app.review.error.ReviewError;
import app.ui.util.AppUtils;

public final class ReviewProviderServiceConnection implements ServiceConnection {
   public final int kind;
   public final Context context;
   public final String applicationId;
   /**
    * A ResultHandler for kind 0 and a Backgrounds for the other kinds; this class never calls it,
    * and for kind 0 ReviewCallbackStub delivers the ReviewInfo to it.
    */
   public final o4.i_2 successCallback;
   /**
    * Receives every failure this class detects, and each such call is followed by an unbind.
    */
   public final o4.i_2 errorCallback;

   public ReviewProviderServiceConnection(Context context, String applicationId, ResultHandler successCallback, ResultHandler errorCallback) {
      this.kind = 0;
      o4.h_2.e(applicationId, "applicationId");
      this.context = context;
      this.applicationId = applicationId;
      this.successCallback = successCallback;
      this.errorCallback = errorCallback;
   }

   public ReviewProviderServiceConnection(Context context, String applicationId, Backgrounds successCallback, ResultHandler errorCallback) {
      this.kind = 1;
      o4.h_2.e(context, "context");
      this.context = context;
      this.applicationId = applicationId;
      this.successCallback = successCallback;
      this.errorCallback = errorCallback;
   }

   /**
    * The unused byte parameter only selects this overload, which gives kind 2.
    */
   public ReviewProviderServiceConnection(Context context, String applicationId, Backgrounds successCallback, ResultHandler errorCallback, byte dummy) {
      this.kind = 2;
      o4.h_2.e(context, "context");
      this.context = context;
      this.applicationId = applicationId;
      this.successCallback = successCallback;
      this.errorCallback = errorCallback;
   }

   /**
    * The unused char parameter likewise selects kind 3.
    */
   public ReviewProviderServiceConnection(Context context, String applicationId, Backgrounds successCallback, ResultHandler errorCallback, char c) {
      this.kind = 3;
      o4.h_2.e(context, "context");
      this.context = context;
      this.applicationId = applicationId;
      this.successCallback = successCallback;
      this.errorCallback = errorCallback;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      Context context = this.context;
      String empty = "";
      o4.i_2 errorCallback = this.errorCallback;
      String applicationId = this.applicationId;
      switch(this.kind) {
      case 0:
         try {
            int version = ReviewProviderInfo.VERSION;
            ResultCallback provider;
            // A binder from this process is used directly as a ResultCallback; a remote one is
            // wrapped in a WorkContinuation.
            if (service == null) {
               provider = null;
            } else {
               IInterface localInterface = service.queryLocalInterface("ru.vk.store.provider.review.ReviewProvider");
               provider = localInterface != null && localInterface instanceof ResultCallback ? (ResultCallback)localInterface : new WorkContinuation(service);
            }

            // The stub sends the provider's reply to successCallback or errorCallback and then
            // unbinds this connection.
            ReviewCallbackStub callbackStub = new ReviewCallbackStub(this);
            ((WorkContinuation)provider).requestReview(applicationId, callbackStub);
         } catch (Exception e) {
            // Any exception during the call becomes a ReviewError with its message, or an empty
            // string when it is null, followed by an unbind.
            String message = e.getMessage();
            ((ResultHandler)errorCallback).accept(new ReviewError(message != null ? message : empty));
            AppUtils.unbindServiceSafely(context, this);
         }

         return;
      case 1:
         // Kinds 1 to 3 pass name and service to o4.h_2.e before any use, which kind 0 does not.
         o4.h_2.e(name, "name");
         o4.h_2.e(service, "service");

         try {
            // Kinds 1 to 3 get the remote API from ReviewProviderApiFactory.asApi instead of
            // querying the interface themselves.
            ReviewProviderBinder api = ReviewProviderApiFactory.asApi(service);
            RequestReviewCallback callback = new RequestReviewCallback(this, this);
            ((ReviewProviderRemote)api).requestReview(applicationId, callback);
         } catch (Exception e) {
            String message = e.getMessage();
            ((ResultHandler)errorCallback).accept(new ReviewError(message != null ? message : empty));
            AppUtils.unbindServiceSafely(context, this);
         }

         return;
      case 2:
         o4.h_2.e(name, "name");
         o4.h_2.e(service, "service");

         try {
            ReviewProviderBinder api = ReviewProviderApiFactory.asApi(service);
            // The last argument, 0 here and 1 for kind 3, tells the shared ReviewFlowCallback
            // whether the flow came through launchFlow or launchFlowOnce.
            ReviewFlowCallback callback = new ReviewFlowCallback(this, this, 0);
            ((ReviewProviderRemote)api).launchFlow(applicationId, callback);
         } catch (Exception e) {
            String message = e.getMessage();
            ((ResultHandler)errorCallback).accept(new ReviewError(message != null ? message : empty));
            AppUtils.unbindServiceSafely(context, this);
         }

         return;
      case 3:
      default:
         o4.h_2.e(name, "name");
         o4.h_2.e(service, "service");

         try {
            ReviewProviderBinder api = ReviewProviderApiFactory.asApi(service);
            ReviewFlowCallback callback = new ReviewFlowCallback(this, this, 1);
            ((ReviewProviderRemote)api).launchFlowOnce(applicationId, callback);
         } catch (Exception e) {
            String message = e.getMessage();
            ((ResultHandler)errorCallback).accept(new ReviewError(message != null ? message : empty));
            AppUtils.unbindServiceSafely(context, this);
         }
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName componentName) {
      // Every kind handles a lost connection the same way: a ReviewError with the message
      // onServiceDisconnected, then an unbind.
      switch(this.kind) {
      case 0:
         ((ResultHandler)this.errorCallback).accept(new ReviewError("onServiceDisconnected"));
         AppUtils.unbindServiceSafely(this.context, this);
         break;
      case 1:
         ((ResultHandler)this.errorCallback).accept(new ReviewError("onServiceDisconnected"));
         AppUtils.unbindServiceSafely(this.context, this);
         break;
      case 2:
         ((ResultHandler)this.errorCallback).accept(new ReviewError("onServiceDisconnected"));
         AppUtils.unbindServiceSafely(this.context, this);
         break;
      case 3:
      default:
         ((ResultHandler)this.errorCallback).accept(new ReviewError("onServiceDisconnected"));
         AppUtils.unbindServiceSafely(this.context, this);
      }

   }
}
