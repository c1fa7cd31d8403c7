/*
 * Image-request listener for the chat's media views, chosen by kind and target: kind 0 updates a
 * photo message (PhotoMessageView) when its full image has loaded or failed, any other kind reports
 * the loaded size of a video preview (VideoPreviewView). The R8-merged library roles this class
 * also carried in the decompiled app (menu presenter and popup callbacks, barcode decoding, list
 * differ callbacks, RuStore task completion and launch-error metrics) belong to the libraries and
 * are left to them.
 */
package app.ui2;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.util.CoilUtils;
import kotlin.jvm.functions.Function2;

// One callback type shared by several roles; kind selects the role and target its owner.
public class PhotoLoadCallback implements ImageRequest.Listener {
   /**
    * Fixed at construction. onError and onSuccess branch on it: kind 0 expects a PhotoMessageView
    * target, and other kinds fall to each method's default branch (a VideoPreviewView).
    */
   public final int kind;
   /**
    * Not final. Its runtime type must match the role implied by kind, because every method casts
    * it without checking.
    */
   public Object target;

   public PhotoLoadCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The counterpart of onSuccess for kind 0. It clears the loaded flag and calls updateState(false,
    * true), whereas success calls updateState(true, false).
    */
   @Override
   public void onError(ImageRequest request, ErrorResult errorResult) {
      switch (this.kind) {
         case 0: {
            PhotoMessageView view = (PhotoMessageView) this.target;
            view.loaded = false;
            view.updateState(false, true);
            return;
         }
         default:
            return;
      }
   }

   @Override
   public void onSuccess(ImageRequest request, SuccessResult result) {
      switch (this.kind) {
         case 0: {
            PhotoMessageView view = (PhotoMessageView) this.target;
            Function2 onImageSize = view.getOnImageSize();
            if (onImageSize != null) {
               onImageSize.invoke(result.getDrawable().getIntrinsicWidth(), result.getDrawable().getIntrinsicHeight());
            }

            CoilUtils.dispose(view.preview);
            view.updateState(true, false);
            return;
         }
         default: {
            Function2 onImageSize = ((VideoPreviewView) this.target).getOnImageSize();
            if (onImageSize != null) {
               onImageSize.invoke(result.getDrawable().getIntrinsicWidth(), result.getDrawable().getIntrinsicHeight());
            }
            return;
         }
      }
   }
}
