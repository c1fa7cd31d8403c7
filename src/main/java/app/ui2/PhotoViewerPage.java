/*
 * Builds one page of the photo viewer inside the given frame: a loading backdrop, a preview image,
 * a zoomable image view, a progress indicator and a hidden tap-to-retry label. The zoom view's
 * click, swipe, dismiss-drag and dismiss-release callbacks are routed back to the owning
 * PhotoViewerDialog. Both dismiss callbacks also receive this page.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.graphics.Shader;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.call2.DispatchAction;
import app.serial.ViewFactory;
import disk.cache.ActionHandler;
import effects.RenderEffects;
import androidx.appcompat.widget.AppCompatTextView;

public final class PhotoViewerPage extends RecyclerView.ViewHolder {

    public final ZoomImageView zoomView;

    public final LoadingShimmerView backdrop;

    public final ImageView photoView;

    public final PhotoLoadingView progressView;

    public final AppCompatTextView errorView;

    public final FrameLayout container;

    public PhotoViewerPage(PhotoViewerDialog PhotoViewerDialog, FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;

        ZoomImageView imageView = new ZoomImageView(PhotoViewerDialog.activity);
        this.zoomView = imageView;

        LoadingShimmerView backdropView = new LoadingShimmerView(PhotoViewerDialog.activity);
        backdropView.setTag("viewer_loading_backdrop");
        this.backdrop = backdropView;

        ImageView photoView = new ImageView(PhotoViewerDialog.activity);
        photoView.setTag("viewer_photo_preview");
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // RenderEffect exists only from API 31, so on older devices the preview is shown without
        // the blur effect.
        if (Build.VERSION.SDK_INT >= 31) {
            photoView.setRenderEffect(RenderEffects.blurEffect(Shader.TileMode.CLAMP));
        }
        this.photoView = photoView;

        PhotoLoadingView progressView = new PhotoLoadingView(PhotoViewerDialog.activity);
        progressView.setTag("viewer_photo_progress");
        this.progressView = progressView;

        // The Russian text reads "Could not load the photo. Tap to retry". The label starts gone
        // (visibility 8) and shows centred white text.
        AppCompatTextView errorView = ViewFactory.createTextView(PhotoViewerDialog.toolkit,
                "Не удалось загрузить фото. Нажмите, чтобы повторить", 13, false, false, 12);
        errorView.setGravity(17);
        errorView.setTextColor(-1);
        errorView.setVisibility(8);
        this.errorView = errorView;

        // The order of addView sets the drawing order: the backdrop is lowest, then the blurred
        // preview, then the zoomable image, with the progress view and error label painted on top.
        frameLayout.addView(backdropView, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(photoView, new FrameLayout.LayoutParams(-1, -1));
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        // The progress view is a fixed 40 dp square centred in the frame. The error label spans
        // the full width with a wrap-content height and is also centred.
        frameLayout.addView(progressView, new FrameLayout.LayoutParams(PhotoViewerDialog.toolkit.dp(40), PhotoViewerDialog.toolkit.dp(40), 17));
        frameLayout.addView(errorView, new FrameLayout.LayoutParams(-1, -2, 17));

        imageView.setOnClickListener(new ViewClickListener(13, PhotoViewerDialog));
        imageView.setSwipe(new ActionHandler(8, PhotoViewerDialog));
        // Unlike the click and swipe handlers, the dismiss-drag and dismiss-release handlers
        // capture this page as well as the dialog.
        imageView.setDismissDrag(new DispatchAction(6, PhotoViewerDialog, this));
        imageView.setDismissRelease(new ResultMapper(1, PhotoViewerDialog, this));
    }
}
