/*
 * Binder that the review and analytics service connections give to a remote provider so that it
 * can report back. kind picks the callback interface served: 0 is the launch-flow callback of a
 * ReviewServiceConnection, 1 the request-review callback of a ReviewProviderServiceConnection, and
 * 2 the analytics callback. In each kind, transaction 1 means success and 2 means failure. The
 * result goes to the owning connection's callbacks, and the review kinds then unbind that
 * connection.
 */
package app.review;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.pipeline.BackgroundTask;
import app.review.error.ReviewError;
import app.review.error.ReviewErrorWithCode;
import app.rtc.RtcErrorCallback;
import app.ui.util.AppUtils;

import ru.rustore.sdk.review.errors.RuStoreInvalidReviewInfo;
import ru.rustore.sdk.review.errors.RuStoreRequestLimitReached;
import ru.rustore.sdk.review.errors.RuStoreReviewExists;
import ru.rustore.sdk.review.model.ReviewInfo;

public final class ReviewCallbackStub extends Binder implements IInterface {
   /**
    * Set only by which constructor ran; asBinder and onTransact switch on it.
    */
   public final int kind;
   /**
    * The owning connection, cast back to its concrete type in onTransact so its callback fields
    * can be reached.
    */
   public final ServiceConnection callback;

   public ReviewCallbackStub(ReviewProviderServiceConnection callback) {
      super();
      this.kind = 1;
      this.callback = callback;
      this.attachInterface(this, "ru.vk.store.provider.review.RequestReviewFlowCallback");
   }

   public ReviewCallbackStub(ReviewServiceConnection callback) {
      super();
      this.kind = 0;
      this.callback = callback;
      this.attachInterface(this, "ru.vk.store.provider.review.LaunchReviewFlowCallback");
   }

   /**
    * The unused byte parameter only selects this overload, which gives the analytics kind 2.
    */
   public ReviewCallbackStub(ReviewServiceConnection callback, byte dummy) {
      super();
      this.kind = 2;
      this.callback = callback;
      this.attachInterface(this, "ru.vk.store.provider.analytics.AnalyticsProviderCallback");
   }

   /**
    * Every kind returns this same binder.
    */
   @Override
   public final IBinder asBinder() {
      switch(this.kind) {
      case 0:
         return this;
      case 1:
         return this;
      case 2:
      default:
         return this;
      }
   }

   @Override
   public final boolean onTransact(int transactionId, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(this.kind) {
      case 0: {
         boolean handled = true;
         // Calls in the user transaction range must carry this interface token; enforceInterface
         // throws if the caller wrote a different descriptor.
         if (transactionId >= 1 && transactionId <= 16777215) {
            data.enforceInterface("ru.vk.store.provider.review.LaunchReviewFlowCallback");
         }

         // interface transaction: answer with the descriptor
         if (transactionId == 1598968902) {
            reply.writeString("ru.vk.store.provider.review.LaunchReviewFlowCallback");
         } else {
            ReviewServiceConnection conn = (ReviewServiceConnection)this.callback;
            // Codes other than 1 and 2 go to Binder's default handling, and its return value is
            // passed back unchanged.
            if (transactionId != 1) {
               if (transactionId != 2) {
                  return super.onTransact(transactionId, data, reply, flags);
               }

               // The failure payload is an int error code followed by a possibly null message,
               // read in the order the remote side wrote them.
               int errorCode = data.readInt();
               String message = data.readString();
               ResultHandler errorCallback = (ResultHandler)conn.resultCallback;
               ReviewError error;
               // Known codes map to typed errors: 1001, 1004 and 1005 become ReviewErrorWithCode
               // 5, 4 and 0, and 3001 to 3003 become the RuStore errors for limit reached, review
               // exists and invalid info. Any other code becomes a plain ReviewError with the
               // message. For example, 3002 yields RuStoreReviewExists, and code 42 with a null
               // message yields ReviewError with an empty string.
               switch(errorCode) {
               case 1001:
                  error = new ReviewErrorWithCode(5);
                  break;
               case 1004:
                  error = new ReviewErrorWithCode(4);
                  break;
               case 1005:
                  error = new ReviewErrorWithCode(0);
                  break;
               default:
                  switch(errorCode) {
                  case 3001:
                     error = new RuStoreRequestLimitReached();
                     break;
                  case 3002:
                     error = new RuStoreReviewExists();
                     break;
                  case 3003:
                     error = new RuStoreInvalidReviewInfo();
                     break;
                  default:
                     error = new ReviewError(message == null ? "" : message);
                  }
               }

               // The error is delivered before unbinding, so the callback runs while the
               // connection is still bound.
               errorCallback.accept(error);
               AppUtils.unbindServiceSafely((Context)conn.context, conn);
            } else {
               ((Backgrounds)conn.launchCallback).release();
               // Transaction 1 is the launch success path: it reads nothing from the parcel,
               // releases the launch callback and unbinds.
               AppUtils.unbindServiceSafely((Context)conn.context, conn);
            }

            // Both handled paths write an empty no-exception reply for the remote caller to read.
            reply.writeNoException();
         }

         // handled stays true on every path that does not return super's result.
         return handled;
      }
      case 1: {
         boolean handled = true;
         if (transactionId >= 1 && transactionId <= 16777215) {
            data.enforceInterface("ru.vk.store.provider.review.RequestReviewFlowCallback");
         }

         // interface transaction: answer with the descriptor
         if (transactionId == 1598968902) {
            reply.writeString("ru.vk.store.provider.review.RequestReviewFlowCallback");
         } else {
            ReviewProviderServiceConnection connection = (ReviewProviderServiceConnection)this.callback;
            if (transactionId != 1) {
               if (transactionId != 2) {
                  return super.onTransact(transactionId, data, reply, flags);
               }

               // Failures are decoded exactly as in the launch callback, but delivered to the
               // connection's errorCallback.
               int errorCode = data.readInt();
               String message = data.readString();
               ResultHandler errorCallback = (ResultHandler)connection.errorCallback;
               ReviewError error;
               switch(errorCode) {
               case 1001:
                  error = new ReviewErrorWithCode(5);
                  break;
               case 1004:
                  error = new ReviewErrorWithCode(4);
                  break;
               case 1005:
                  error = new ReviewErrorWithCode(0);
                  break;
               default:
                  switch(errorCode) {
                  case 3001:
                     error = new RuStoreRequestLimitReached();
                     break;
                  case 3002:
                     error = new RuStoreReviewExists();
                     break;
                  case 3003:
                     error = new RuStoreInvalidReviewInfo();
                     break;
                  default:
                     error = new ReviewError(message == null ? "" : message);
                  }
               }

               errorCallback.accept(error);
               AppUtils.unbindServiceSafely(connection.context, connection);
            } else {
               // Success carries an optional Bundle: a leading int of 0 means none; any other
               // value means the Bundle follows in the parcel.
               Parcelable.Creator creator = Bundle.CREATOR;
               Bundle bundle;
               if (data.readInt() != 0) {
                  bundle = (Bundle)creator.createFromParcel(data);
               } else {
                  bundle = null;
               }

               o4.h_2.e(bundle, "reviewInfo");
               ((ResultHandler)connection.successCallback).accept(new ReviewInfo(bundle));
               // The connection is unbound only after successCallback has received the ReviewInfo.
               AppUtils.unbindServiceSafely(connection.context, connection);
            }

            reply.writeNoException();
         }

         return handled;
      }
      case 2:
      default: {
         boolean handled = true;
         if (transactionId >= 1 && transactionId <= 16777215) {
            data.enforceInterface("ru.vk.store.provider.analytics.AnalyticsProviderCallback");
         }

         // interface transaction: answer with the descriptor
         if (transactionId == 1598968902) {
            reply.writeString("ru.vk.store.provider.analytics.AnalyticsProviderCallback");
         } else {
            ReviewServiceConnection connection = (ReviewServiceConnection)this.callback;
            if (transactionId != 1) {
               if (transactionId != 2) {
                  // Unlike the review kinds, an unknown code here falls through to the common
                  // return instead of returning early, with the same outcome.
                  handled = super.onTransact(transactionId, data, reply, flags);
               } else {
                  // The error code is read only to move past it; every analytics failure becomes a
                  // plain ReviewError built from the message.
                  data.readInt();
                  String message = data.readString();
                  ((RtcErrorCallback)connection.resultCallback).onError(new ReviewError(message == null ? "" : message));
                  reply.writeNoException();
               }
            } else {
               ((BackgroundTask)connection.launchCallback).run();
               // Analytics callbacks never unbind: success runs the BackgroundTask and failure
               // reports to the RtcErrorCallback.
               reply.writeNoException();
            }
         }

         return handled;
      }
      }
   }
}
