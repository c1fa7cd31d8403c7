/*
 * Renders a video attachment as a tile: a static loading backdrop, an optional preview image, a
 * play button that swaps places with a cancellable progress view, and a duration label. The
 * preview URL comes from the attachment, or is derived from an API file URL, and is resolved in
 * the constructor before the image request goes to the activity's loader. The scope field exists
 * only while the view is attached; loadPreview starts a VideoDownloadJob in it, and detaching
 * hands the scope to y4.y_2.h and restores the play button. onImageSize is a callback slot that
 * other classes set and read.
 */
package app.ui2;

import coil.request.CachePolicy;
import kotlin.ResultKt;
import okhttp3.HttpUrl;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import coil.ImageLoader;
import coil.request.ImageRequest;
import kotlin.Result;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.ui.util.AppUtils;
import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.serial.ViewFactory;
import chat.util.MessageUtils;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;
import common.Keys;
import androidx.appcompat.widget.AppCompatTextView;

public final class VideoPreviewView extends FrameLayout {
    public final MainActivity activity;
    public final Attachment file;
    /**
     * Set by loadPreview and cleared on detach; while its b() returns true, loadPreview does not
     * start another job.
     */
    public Job loadJob;
    public final PhotoLoadingView progressView;
    public final ImageButton playButton;
    public Function2 onImageSize;
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow, so loadPreview has no
     * effect on a detached view.
     */
    public CoroutineScope scope;
    public final ViewFactory viewFactory;

    public VideoPreviewView(MainActivity mainActivity, Attachment attachment) {
        super(mainActivity);
        this.activity = mainActivity;
        this.file = attachment;
        this.viewFactory = new ViewFactory(mainActivity, 5);
        PhotoLoadingView cancelableProgressView = new PhotoLoadingView(mainActivity);
        cancelableProgressView.setTag("video_download_progress");
        cancelableProgressView.setVisibility(8);
        // The cancel action and the play button both use a ResetRunner for this view, told apart
        // by the 0 and 1 argument.
        cancelableProgressView.setOnCancel(new ResetRunner(this, 0));
        cancelableProgressView.setContentDescription("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0443 \u0432\u0438\u0434\u0435\u043e");
        this.progressView = cancelableProgressView;
        ImageButton playImageButton = AppUtils.createImageButton(this.viewFactory, "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0432\u0438\u0434\u0435\u043e", R.drawable.ic_media_play, new ResetRunner(this, 1));
        playImageButton.setTag("video_play");
        playImageButton.setImageTintList(ColorStateList.valueOf(-1));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(1996488704);
        playImageButton.setBackground(gradientDrawable);
        this.playButton = playImageButton;
        setTag("video_preview");
        LoadingShimmerView loadingBackdropView = new LoadingShimmerView(mainActivity);
        loadingBackdropView.setMoving(false);
        addView(loadingBackdropView, new FrameLayout.LayoutParams(-1, -1));
        String previewUrl = attachment.previewUrl;
        // Without an explicit preview, derive one from the API file URL.
        if (StringsKt.isBlank(previewUrl)) {
            // When the derived base does not pass the w4.q_2.c0 check against the file API path,
            // baseUrl becomes null, and previewUrl ends up empty instead of null.
            String baseUrl = StringsKt.substringBefore(attachment.url, '?', attachment.url);
            if (!StringsKt.startsWith(baseUrl, "/api/v1/files/", false)) {
                baseUrl = null;
            }
            // Otherwise the preview URL is that base with the video_preview=1 query appended.
            previewUrl = baseUrl != null ? baseUrl.concat("?video_preview=1") : null;
            if (previewUrl == null) {
                previewUrl = "";
            }
        }
        // An image is requested only when n0 rejects the preview URL and it differs from the
        // attachment's own url, so the attachment URL itself is never fetched as a photo.
        if (!StringsKt.isBlank(previewUrl) && !previewUrl.equals(attachment.url)) {
            ApiClient apiClient = AppUtils.resolveMediaUrl(mainActivity.getViewModel().repository.api, attachment);
            Object result;
            try {
                // getPhoto is called directly on the constructing thread. Any Throwable is turned
                // into a value by H5.a_2.i, and a result of type a4.k_2 becomes null below, so a
                // failure leaves the tile without a preview image instead of failing the
                // constructor.
                result = apiClient.makeImageUrl(previewUrl).url();
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            HttpUrl photoModel = (HttpUrl) (!(result instanceof Result.Failure) ? result : null);
            if (photoModel != null) {
                ImageView imageView = new ImageView(mainActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImportantForAccessibility(2);
                // The loader is chosen per attachment by getImageLoaderFor, and the request built
                // here targets the new image view with the photo's url.
                ImageLoader imageLoader = mainActivity.getImageLoaderFor(this.file);
                ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
                requestBuilder.data(photoModel);
                requestBuilder.target(imageView);
                requestBuilder.memoryCachePolicy(CachePolicy.DISABLED);
                requestBuilder.listener(new PhotoLoadCallback(1, this));
                imageLoader.enqueue(requestBuilder.build());
                // The image is added before the play button and the progress view so both draw
                // above it.
                addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            }
        }
        addView(this.playButton, new FrameLayout.LayoutParams(this.viewFactory.dp(44), this.viewFactory.dp(44), 17));
        // Play button and progress view share the same 44-size slot; showPlayButton and
        // loadPreview keep exactly one of them visible.
        addView(this.progressView, new FrameLayout.LayoutParams(this.viewFactory.dp(44), this.viewFactory.dp(44), 17));
        long durationMs = this.file.durationMs;
        // The label shows the base text alone, or the base text followed by a separator and the
        // formatted duration when durationMs is positive; a zero or negative duration shows no
        // time.
        AppCompatTextView durationLabel = ViewFactory.createTextView(this.viewFactory, Keys.label("\u0412\u0438\u0434\u0435\u043e", durationMs > 0 ? " \u00b7 ".concat(MessageUtils.formatDuration(durationMs)) : ""), 11, false, false, 12);
        durationLabel.setTextColor(-1);
        durationLabel.setPadding(this.viewFactory.dp(7), this.viewFactory.dp(4), this.viewFactory.dp(7), this.viewFactory.dp(4));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(this.viewFactory.dp(8));
        gradientDrawable2.setColor(-2013265920);
        durationLabel.setBackground(gradientDrawable2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 8388691);
        layoutParams.setMargins(this.viewFactory.dp(5), 0, 0, this.viewFactory.dp(5));
        addView(durationLabel, layoutParams);
        setOnClickListener(new ViewClickListener(15, this));
        setContentDescription("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0432\u0438\u0434\u0435\u043e");
    }

    public final Function2 getOnImageSize() {
        return this.onImageSize;
    }

    public final void setOnImageSize(Function2 onImageSize) {
        this.onImageSize = onImageSize;
    }

    @Override
    public final void onAttachedToWindow() {
        // A new scope is built on every attach from a fresh y4.y_2.d() value plus D4.p_2.a.l, so a
        // view that is detached and attached again can still load.
        super.onAttachedToWindow();
        Job supervisorJob = SupervisorKt.SupervisorJob(null);
        this.scope = CoroutineScopeKt.CoroutineScope(supervisorJob.plus(Dispatchers.getMain().getImmediate()));
    }

    @Override
    public final void onDetachedFromWindow() {
        // The scope is handed to y4.y_2.h and the job reference dropped before the play button
        // comes back, so a later reattach starts from the idle state.
        CoroutineScope coroutineScope = this.scope;
        if (coroutineScope != null) {
            CoroutineScopeKt.cancel(coroutineScope, (java.util.concurrent.CancellationException) null);
        }
        this.scope = null;
        this.loadJob = null;
        showPlayButton();
        super.onDetachedFromWindow();
    }

    /**
     * Returns early when the previous job's b() is true or the view is detached. Otherwise it
     * hides the play button, shows the progress view and keeps the new job, so a second tap during
     * a load does nothing.
     */
    public final void loadPreview() {
        Job job = this.loadJob;
        if (job != null && job.isActive()) {
            return;
        }
        CoroutineScope coroutineScope = this.scope;
        if (coroutineScope == null) {
            return;
        }
        this.playButton.setVisibility(8);
        this.progressView.setVisibility(0);
        this.loadJob = BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VideoDownloadJob(this));
    }

    /**
     * Reverses the visibility switch made by loadPreview; it also runs on every detach.
     */
    public final void showPlayButton() {
        this.progressView.setVisibility(8);
        this.playButton.setVisibility(0);
    }
}
