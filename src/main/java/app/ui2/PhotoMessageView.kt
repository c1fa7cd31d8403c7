/*
 * Shows a chat photo attachment as a rounded frame with five stacked layers: a shimmer
 * placeholder, a blurred low-resolution preview, the full photo, a cancelable progress indicator
 * and a retry button. updateState is the single place that switches which layers are visible,
 * reports readiness through onReadyState and sets the accessibility text. Loading starts on attach
 * through loadPhoto. It resolves the media URL, queues a small uncached preview, then queues the
 * full image, whose listener posts the ready or error state back to the view. Detaching clears
 * loaded so the next attach loads again, and getVisibleImageBounds maps the drawn photo to screen
 * coordinates.
 */
package app.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import app.ui.util.AppUtils
import app.helpdesk.ApiClient
import app.helpdesk.Attachment
import core.encrypted
import app.serial.ViewFactory
import chat.util.cancelViewAnimation
import chat.util.iconButton
import effects.RenderEffects
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

/**
 * corner is given in dp and becomes the background corner radius; onOpen runs on every tap of the
 * view, whatever the load state.
 */
internal class PhotoMessageView(
    context: Context,
    private val attachment: Attachment,
    private val httpClient: ApiClient,
    private val imageLoader: ImageLoader,
    corner: Int,
    onOpen: () -> Unit
) : FrameLayout(context) {
    private val factory = ViewFactory(context, 5)
    val fileUrl: String? get() = attachment.url
    /**
     * Mirrors the last ready flag passed to updateState, so it is true only while the full photo
     * layer is shown.
     */
    var opened = false
        private set
    /**
     * Becomes true as soon as the media URL resolves, before the image itself arrives, and is
     * cleared on detach; together with opened it decides whether onAttachedToWindow starts a load.
     */
    @JvmField
    var loaded = false
    @JvmField var loading = false
    private val spinner = LoadingShimmerView(context)
    @JvmField val preview: ImageView
    @JvmField val photo: ImageView
    private val progress: PhotoLoadingView
    private val retry: ImageButton
    var onImageSize: ((Int, Int) -> Unit)? = null
    var onReadyState: ((Boolean) -> Unit)? = null
    private var photoRequest: Disposable? = null

    init {
        preview = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; tag = "photo_preview";
            // setRenderEffect exists only from API 31, so on older devices the preview is shown
            // without blur.
            if (Build.VERSION.SDK_INT >= 31) setRenderEffect(RenderEffects.blurEffect(Shader.TileMode.CLAMP))
        }
        photo = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; tag = "message_photo"; contentDescription = "Фотография" }
        // Cancelling the progress puts the view into the error state, which hides the progress,
        // freezes the shimmer and reveals the retry button.
        progress = PhotoLoadingView(context).apply { tag = "photo_progress"; setOnCancel { photoRequest?.dispose(); loading = false; updateState(false, true) } }
        retry = factory.iconButton("Повторить загрузку фотографии", R.drawable.ic_reply) {
            loadPhoto()
        }.apply { visibility = GONE; tag = "photo_retry"; imageTintList = ColorStateList.valueOf(Color.WHITE); background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0x70606060) } }
        // Clipping to the outline of the rounded background keeps the children inside the rounded
        // corners.
        clipToOutline = true
        background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(factory.color(R.color.primary), factory.color(R.color.accent), factory.color(R.color.primarySoft))).apply { cornerRadius = factory.dp(corner).toFloat() }
        // Children are added bottom to top, so once the photo is visible it covers the shimmer and
        // preview, and progress and retry stay centered above everything.
        addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(photo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(factory.dp(40), factory.dp(40), Gravity.CENTER))
        addView(retry, LayoutParams(factory.dp(44), factory.dp(44), Gravity.CENTER))
        setOnClickListener { onOpen() }
    }

    /**
     * ready shows only the photo. error shows retry over a frozen shimmer and the preview. Neither
     * shows the moving shimmer, preview and progress. For example, updateState(false, true) gives
     * spinner VISIBLE but not moving, progress GONE and retry VISIBLE.
     */
    fun updateState(ready: Boolean, error: Boolean) {
        opened = ready
        onReadyState?.invoke(ready)
        spinner.visibility  = if (ready) GONE else VISIBLE
        spinner.setMoving(!error)
        photo.visibility = if (ready) VISIBLE else INVISIBLE
        preview.visibility  = if (ready) GONE else VISIBLE
        progress.visibility = if (!ready && !error) VISIBLE else GONE
        retry.visibility    = if (error) VISIBLE else GONE
        contentDescription  = when {
            ready   -> "Открыть фотографию"
            error   -> "Не удалось загрузить фотографию"
            else    -> "Загрузка фотографии"
        }
    }

    /**
     * Only an exception from resolving the media URL reaches onFailure; failures of the queued
     * image requests arrive later through the request listener.
     */
    fun loadPhoto() {
        val loadHttpClient = httpClient
        val loadAttachment = attachment
        loading = true
        runCatching {
            AppUtils.resolveMediaUrl(loadHttpClient, loadAttachment).makeImageUrl(loadAttachment.url)
        }.onSuccess { image ->
            loaded  = true
            // The URL is known at this point, so the view enters the loading state until the
            // full-image listener fires.
            updateState(ready = false, error = false)

            val loadActivity = context as? MainActivity
            // A blank or unresolvable previewUrl gives null, and the preview request is skipped
            // instead of failing the whole load.
            val resolvedPreview = loadAttachment.previewUrl?.takeIf(String::isNotBlank)?.let { runCatching { loadHttpClient.resolveUrl(it) }.getOrNull() }
            if (resolvedPreview != null) {
                imageLoader.enqueue(
                    ImageRequest.Builder(preview.context).apply {
                        data(resolvedPreview)
                        target(preview)
                        // The preview is decoded at size 48 and not cached, so it is cheap to show
                        // while the full photo downloads.
                        size(48)
                        memoryCachePolicy(CachePolicy.DISABLED)
                        crossfade(120)
                    }.build()
                )
            }

            // The activity's per-attachment loader is used only when the attachment asks for it
            // and the context is a MainActivity; otherwise the injected imageLoader is used.
            val loadContext = if (loadAttachment.encrypted && loadActivity != null) { loadActivity.getImageLoaderFor(loadAttachment) } else imageLoader
            photoRequest = loadContext.enqueue(
                ImageRequest.Builder(photo.context).apply {
                    data(image.url)
                    target(photo)
                    memoryCachePolicy(CachePolicy.DISABLED)
                    crossfade(160)
                    // Results are posted back to the view so updateState runs on its thread,
                    // wherever the loader calls back from.
                    listener(onSuccess = { _, _ -> post { loading = false; updateState(true, false) } },
                        onError = { _, _ -> post { loading = false; updateState(false, true) } })
                }.build()
            )
        }.onFailure {
            loading = false
            updateState(ready = false, error = true)
        }
    }

    // ─── Координаты фото в экранной системе ──────────────────────────────────

    fun getVisibleImageBounds(): RectF? {
        val windowRect = Rect()
        // Returns null when the view is not shown or has no visible part on screen, and also when
        // the photo has no drawable yet.
        if (!isShown || !getGlobalVisibleRect(windowRect)) return null
        val drawable = photo.drawable ?: return null
        val bounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        // imageMatrix carries the CENTER_CROP transform. For example, a 1000×500 drawable in a
        // 200×200 view scales by 0.4 to 400×200 and shifts by -100 horizontally.
        photo.imageMatrix.mapRect(bounds)
        val location = IntArray(2)
        photo.getLocationOnScreen(location)
        bounds.offset(location[0].toFloat(), location[1].toFloat())
        val rootLocation = IntArray(2)
        rootView.getLocationOnScreen(rootLocation)
        windowRect.offset(rootLocation[0], rootLocation[1])
        // The intersection trims the parts cut off by CENTER_CROP or clipped by parents; with no
        // overlap the method returns null.
        if (!bounds.intersect(RectF(windowRect))) return null
        return bounds
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A reattach reloads only if the photo is not already shown and the URL is not resolved
        // yet.
        if (!opened && !loaded && !loading) loadPhoto()
    }

    /**
     * Clearing loaded here is what makes a view that was recycled or scrolled back into the window
     * request its photo again.
     */
    override fun onDetachedFromWindow() {
        cancelViewAnimation(photo)
        cancelViewAnimation(preview)
        loaded = false
        super.onDetachedFromWindow()
    }

}
