/*
 * Feeds the dialog's attachment list into a RecyclerView in one of two modes. Mode 0 builds
 * full-screen zoomable pages and any other mode builds fixed-height tiles that each host a
 * PhotoMessageView. Item count and data are read by position from pager.files, so the dialog owns
 * the list and the adapter never changes it. In mode 0, binding resets the reused page, wires its
 * cancel and retry handlers, then bindPage requests a small preview and the full image. Recycling
 * cancels running animations on both image views. currentPageView reaches into the pager's first
 * child to find the page at the dialog's current index.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.AppUtils
import coil.request.CachePolicy
import coil.request.ImageRequest
import app.elmelia.core.TaskDispatcher
import app.helpdesk.Attachment
import chat.util.MessageUtils

internal class PhotoPagerAdapter(
    private val pager: PhotoViewerDialog,
    private val mode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns null when the pager's first child is not a RecyclerView, or when the holder found
     * for pager.currentIndex is not a PhotoViewerPage, which is always the case in tile mode.
     */
    fun currentPageView(): ZoomImageView? {
        val rv = pager.pager.getChildAt(0) as? RecyclerView ?: return null
        return (rv.findViewHolderForAdapterPosition(pager.position) as? PhotoViewerPage)?.zoomView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (mode) {
            0 -> PhotoViewerPage(
                pager,
                FrameLayout(pager.activity).apply {
                    // -1 is MATCH_PARENT in both directions, so each page fills the pager.
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                }
            )

            else -> object : RecyclerView.ViewHolder(
                FrameLayout(pager.activity).apply {
                    // Tile size is full width (-1) by 120dp, converted by the toolkit, with a
                    // 1-pixel margin on every side.
                    layoutParams = RecyclerView.LayoutParams(
                        -1,
                        pager.toolkit.dp(120)
                    ).apply {
                        setMargins(1, 1, 1, 1)
                    }
                }
            ) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val page = holder as PhotoViewerPage
                val photoRoot = pager
                val attachment = photoRoot.files[position] as Attachment
                // The tag encodes the position and the description counts from 1, e.g. position 2
                // of 5 files gives "photo_page_2" and "Фото 3 из 5".
                page.container.tag = "photo_page_$position"
                page.zoomView.contentDescription =
                    "Фото ${position + 1} из ${photoRoot.files.size}"

                // Holders are reused across positions, so translation, scale and alpha left on
                // this view by an earlier item are reset; otherwise the new photo could show
                // shifted, scaled or faded.
                page.zoomView.apply {
                    translationX = 0f
                    translationY = 0f
                    scaleX = 1f
                    scaleY = 1f
                    alpha = 1f
                }

                page.progressView.setOnCancel(
                    TaskDispatcher(
                        17,
                        page
                    )
                )

                // The retry listener captures this page, its attachment and this adapter, so every
                // bind replaces it with one for the current position.
                page.errorView.setOnClickListener(
                    ActionClickListener2(
                        page,
                        attachment,
                        photoRoot,
                        this
                    )
                )
                bindPage(page, attachment, photoRoot)
            }

            else -> {
                val frame = holder.itemView as FrameLayout
                // The frame is reused between positions, so the previous PhotoMessageView is
                // removed first; without this, tiles would stack one view on another.
                frame.removeAllViews()

                val photoRoot = pager
                val attachment = photoRoot.files[position] as Attachment
                val activity = photoRoot.activity

                frame.addView(
                    PhotoMessageView(
                        context = activity,
                        attachment = attachment,
                        httpClient = activity.viewModel.repository.api,
                        imageLoader = activity.imageLoader,
                        corner = 0,
                        onOpen = { MenuAction(
                            photoRoot,
                            position,
                            2
                        ).invoke() }
                    ),
                    FrameLayout.LayoutParams(-1, -1)
                )
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only mode 0 creates PhotoViewerPage holders; returning early keeps the cast below from
        // failing on tile holders.
        if (mode != 0) {
            return
        }

        val page = holder as PhotoViewerPage
        MessageUtils.cancelViewAnimation(page.zoomView)
        MessageUtils.cancelViewAnimation(page.photoView)
    }

    override fun getItemCount(): Int = pager.files.size

    companion object {
        /**
         * Shows the backdrop and photo view, sends a preview request when there is a preview URL,
         * then shows progress and resolves the full URL. On success it sends the full-size request
         * to the zoom view; on failure it shows the error view instead.
         */
        @JvmStatic
        fun bindPage(
            pageHolder: PhotoViewerPage,
            attachment: Attachment,
            photoRoot: PhotoViewerDialog
        ) {
            pageHolder.backdrop.visibility = View.VISIBLE
            pageHolder.backdrop.setMoving(true)
            pageHolder.photoView.visibility =
                if (attachment.previewUrl.isNotBlank()) View.VISIBLE else View.GONE

            // A blank previewUrl skips the preview request, and the photo view is hidden so a
            // reused page shows no earlier preview.
            if (attachment.previewUrl.isNotBlank()) {
                val checkedAttachment = photoRoot.activity.viewModel
                    .repository
                    .api
                    .makeImageUrl(attachment.previewUrl)
                val loader = photoRoot.activity.imageLoader

                val imageRequest = ImageRequest.Builder(pageHolder.photoView.context).apply {
                    data(checkedAttachment.url)
                    target(pageHolder.photoView)
                    size(64)
                    memoryCachePolicy(CachePolicy.DISABLED)
                    crossfade(120)
                }.build()

                loader.enqueue(imageRequest)
            }

            pageHolder.errorView.text =
                "Не удалось загрузить фото. Нажмите, чтобы повторить"
            pageHolder.errorView.visibility = View.GONE
            pageHolder.progressView.visibility = View.VISIBLE

            // Any exception thrown while resolving the repository or the media URL is captured
            // here instead of escaping the bind.
            val urlResult = runCatching {
                val resolved = AppUtils.resolveMediaUrl(
                    photoRoot.activity.viewModel.repository.api,
                    attachment
                )

                resolved.makeImageUrl(attachment.url).url
            }

            // On failure the tap-to-retry error view replaces the progress view, and the return
            // skips the full-size request.
            val checkedAttachment = urlResult.getOrElse {
                pageHolder.errorView.visibility = View.VISIBLE
                pageHolder.progressView.visibility = View.GONE
                return
            }

            // The full image uses a loader chosen for this attachment. Its callback is handed the
            // page holder, so completion is handled by the page.
            val loader = photoRoot.activity.getImageLoaderFor(attachment)
            val imageRequest = ImageRequest.Builder(pageHolder.zoomView.context).apply {
                data(checkedAttachment)
                target(pageHolder.zoomView)
                memoryCachePolicy(CachePolicy.DISABLED)
                listener(
                    onSuccess = { _, _ -> pageLoaded(pageHolder) },
                    onError = { _, _ -> pageFailed(pageHolder) }
                )
            }.build()

            loader.enqueue(imageRequest)
        }

        /** The full photo is shown: the placeholder, the blurred preview and the progress go away. */
        fun pageLoaded(pageHolder: PhotoViewerPage) {
            pageHolder.backdrop.setMoving(false)
            pageHolder.backdrop.visibility = View.GONE
            pageHolder.photoView.visibility = View.GONE
            pageHolder.progressView.visibility = View.GONE
            pageHolder.errorView.visibility = View.GONE
        }

        /** The full photo failed: the progress makes way for the tap-to-retry error text. */
        fun pageFailed(pageHolder: PhotoViewerPage) {
            pageHolder.backdrop.setMoving(false)
            pageHolder.progressView.visibility = View.GONE
            pageHolder.errorView.visibility = View.VISIBLE
        }
    }
}
