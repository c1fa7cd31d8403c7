/*
 * Builds an editor panel for creating or changing a knowledge-base article, with a title field, a
 * rich-text body and its formatting toolbar, image attachments, and category, visibility and role
 * pickers. The constructor lays out every view and then starts loadArticle on a main-thread scope.
 * loadArticle fills the option lists, fetches the article when articleId is positive and turns its
 * HTML body into editable spans. Only after that does it set loaded and enable the publish button.
 * The toolbar actions add or remove spans on the body's current selection, and refreshGallery
 * rebuilds the photo area from the article's images plus the locally picked photoUris.
 */
package app.ui2

import android.os.Build
import android.text.Html
import android.text.InputType
import android.text.ParcelableSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import coil.imageLoader
import coil.request.ImageRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R
import app.serial.ViewFactory
import app.toast.ErrorToast as ToastMessage
import app.ui.util.AppViewUtils
import app.mail.AppState
import app.forum.ForumParsers
import app.helpdesk.Attachment
import chat.util.MessageUtils

/**
 * A positive articleId means an existing article is edited. Zero or below means a new one, which
 * changes the heading, the button label and whether loadArticle requests an article at all.
 */
class KnowledgeEditor(
    @JvmField val activity: MainActivity,
    @JvmField val articleId: Int,
) : PanelContent {
    @JvmField
    val uiFactory = ViewFactory(activity, 5)
    private val scaffold = FloatingFooterLayout(activity)
    /**
     * Main.immediate lets loadArticle touch views directly after each request. SupervisorJob keeps
     * one failed child from cancelling the scope, so the retry launched from the status label can
     * still run.
     */
    @JvmField val scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.Dispatchers.Main.immediate + kotlinx.coroutines.SupervisorJob(),
    )
    /**
     * The client is captured once here, and loadArticle discards its results if the activity holds
     * a different client by the time the requests return.
     */
    @JvmField val apiClient = activity.viewModel.currentRepository().api
    @JvmField var article: app.ui2.KnowledgeDetail? = null
    @JvmField
    var saving = false
    /**
     * Becomes true only at the end of a loadArticle run that passed every check without throwing.
     */
    @JvmField
    var loaded = false
    /**
     * The "0" entry stands for an article with no category and stays first whenever loadArticle
     * rebuilds the list, so fallback index 0 always lands on it.
     */
    @JvmField var categories = listOf(app.helpdesk.ChatOption("0", "Без категории"))
    @JvmField var availablePlaces = emptyList<app.helpdesk.ChatOption>()
    /**
     * The empty key means no role restriction, and it is what the role spinner falls back to when
     * the article's role is blank.
     */
    @JvmField var roles = listOf(app.helpdesk.ChatOption("", "Без ограничения по роли"))
    @JvmField var photoUris = emptyList<android.net.Uri>()
    private val photoContainer = uiFactory.verticalLayout(0)
    private val status = ViewFactory.createLabel(uiFactory, "Загружаем редактор…", 12, true, false, 8)
    @JvmField val categorySpinner = ThemedSpinner(activity)
    @JvmField val visibilitySpinner = ThemedSpinner(activity)
    @JvmField val roleSpinner = ThemedSpinner(activity)
    /**
     * Starts disabled and is enabled only after a successful load, so nothing can be submitted
     * before the body and spinners hold the loaded values.
     */
    @JvmField val publishButton = app.ui.util.AppUtils.createIconButton(uiFactory, if (articleId > 0) "Сохранить статью" else "Опубликовать", R.drawable.ic_arrow_next, EditorCommand(this, 0)).apply { tag = "knowledge_publish"; isEnabled = false; elevation = 0f; stateListAnimator = null; strokeWidth = 0; insetTop = 0; insetBottom = 0 }
    @JvmField val titleField = uiFactory.createTextField("Заголовок статьи")
    @JvmField val bodyEditText = EditText(activity).apply {
        tag = "knowledge_body"
        hint = "Начните писать статью…"
        textSize = 16f
        // Uses the same 700dp width threshold as the side-by-side layout: 12 lines on wide
        // screens, 8 otherwise.
        minLines = if (resources.configuration.screenWidthDp >= 700) 12 else 8
        gravity = Gravity.TOP
        setTextColor(uiFactory.color(R.color.callPrimary))
        setHintTextColor(uiFactory.color(R.color.callMute))
        background = null
        setPadding(0, uiFactory.dp(12), 0, uiFactory.dp(12))
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }
    /**
     * bodyText and bodyHtml capture the body right after loading, as plain text and as HTML.
     */
    @JvmField var bodyText = ""
    @JvmField var bodyHtml = ""

    init {
        scaffold.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // Clears Coil's in-memory cache once the panel leaves the window, dropping bitmaps
                // decoded for article images and picked photos.
                activity.imageLoader.memoryCache?.clear()
            }
        })
        val scrollContainer = uiFactory.verticalLayout(16)
        scrollContainer.addView(ViewFactory.createLabel(uiFactory, if (articleId > 0) "Изменить статью" else "Новая статья", 24, false, true, 4))
        scrollContainer.addView(status)
        scrollContainer.addView(uiFactory.spacer(16))
        val wide = activity.resources.configuration.screenWidthDp >= 700
        // Wide screens place the main column and the metadata card side by side with weights 2.5
        // to 1, so the main column gets about 71% of the width.
        val content = LinearLayout(activity).apply { orientation = if (wide) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL }
        val primary = uiFactory.verticalLayout(0)
        val metadata = uiFactory.verticalLayout(14)
        val titleCardContent = uiFactory.verticalLayout(14)
        titleCardContent.addView(titleField.first)
        primary.addView(uiFactory.card(titleCardContent, null))
        val body = uiFactory.verticalLayout(14)
        val toolbar = uiFactory.horizontalLayout()
        addFormatButton(toolbar, "B", "Полужирный") { toggleStyle(android.graphics.Typeface.BOLD) }
        addFormatButton(toolbar, "I", "Курсив") { toggleStyle(android.graphics.Typeface.ITALIC) }
        addFormatButton(toolbar, "U", "Подчёркнутый") { applySpan(UnderlineSpan()) }
        addFormatButton(toolbar, "H", "Заголовок") { applySpan(RelativeSizeSpan(1.25f)) }
        // Appends at the end of the text, not at the cursor. A newline goes first unless the text
        // is blank or already ends with one, so "abc" becomes "abc\n• ".
        addFormatButton(toolbar, "•", "Маркированный список") { if (bodyEditText.text.isBlank() || bodyEditText.text.endsWith("\n")) bodyEditText.text.append("• ") else bodyEditText.text.append("\n• ") }
        addFormatButton(toolbar, "❞", "Цитата") { applySpan(QuoteSpan()) }
        // The link dialog of EditorCommand 7 accepts only http and https addresses.
        addFormatButton(toolbar, "↗", "Добавить ссылку") { EditorCommand(this, 7).invoke() }

        // Seven buttons of 42dp need 294dp, so the row scrolls sideways instead of squeezing on
        // narrow screens.
        val toolbarScroll = HorizontalScrollView(activity).apply {
            isHorizontalScrollBarEnabled = false
            addView(toolbar)
        }
        body.addView(toolbarScroll)
        body.addView(bodyEditText)
        body.addView(photoContainer)
        body.addView(app.ui.util.AppUtils.createIconButton(
            uiFactory,
            "Добавить изображения",
            R.drawable.ic_photo,
        ) {
            // On API 33 and above without READ_MEDIA_IMAGES, this tap asks for the permission
            // instead of opening the picker. The picker opens directly only below API 33 or when
            // the permission is already granted.
            // The picked photo comes back through the activity's image callback to this editor's photo list.
            activity.pendingImageCallback = { uri: android.net.Uri -> app.mail.DialogActionHandler(6, this@KnowledgeEditor).invoke(listOf(uri), "") }
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_MEDIA_IMAGES) != android.content.pm.PackageManager.PERMISSION_GRANTED) activity.permissionLauncher.launch(android.Manifest.permission.READ_MEDIA_IMAGES)
            else activity.imagePickerLauncher.launch("image/*")
        })
        primary.addView(uiFactory.card(body, null))
        listOf("Категория" to categorySpinner, "Видимость" to visibilitySpinner, "Ограничение по роли" to roleSpinner).forEach { (label, view) -> metadata.addView(uiFactory.createLabel(label, 12, true, true).apply { setPadding(0, uiFactory.dp(12), 0, uiFactory.dp(6)) }); metadata.addView(view) }
        metadata.addView(ViewFactory.createLabel(uiFactory, "Доступ определяется правами и выбранной площадкой.", 12, true, false, 8).apply { setPadding(0, uiFactory.dp(12), 0, 0) })
        if (content.orientation == LinearLayout.HORIZONTAL) {
            content.addView(primary, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.5f))
            content.addView(uiFactory.card(metadata, null), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = uiFactory.dp(14) })
        } else {
            content.addView(primary)
            content.addView(uiFactory.card(metadata, null))
        }
        scrollContainer.addView(content)
        val scrollView = uiFactory.scrollView(scrollContainer)
        scaffold.content.addView(scrollView)
        // Handing the scroll view to the scaffold ties its scrolling to the panel layout.
        scaffold.scroll = scrollView

        scrollContainer.addView(uiFactory.spacer(12))
        // The publish button sits inside the scrolling content at a fixed 46dp height, which is
        // why the scaffold's floating footer is hidden just below.
        scrollContainer.addView(publishButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiFactory.dp(46)))

        scaffold.footer.visibility = View.GONE
        // Because of Main.immediate, loadArticle runs synchronously until its first network
        // suspension.
        scope.launch { loadArticle() }
    }

    override fun getView(): View = scaffold
    /**
     * The panel ignores reload and bind, and hasData always reports false; all of its data comes
     * from loadArticle.
     */
    override fun reload() = Unit
    override fun bind(state: AppState) = Unit
    override fun hasData() = false

    private fun addFormatButton(layout: LinearLayout, text: String, description: String, onClick: () -> Unit) {
        // Each toolbar button has a fixed 42 by 36 dp size, and the description gives the
        // one-character label a spoken name.
        layout.addView(AppViewUtils.createTextButton(uiFactory, text, false, onClick).apply { contentDescription = description }, LinearLayout.LayoutParams(uiFactory.dp(42), uiFactory.dp(36)))
    }

    /**
     * Toggles per style across the whole selection. If any StyleSpan of that style intersects the
     * selection, every such span is removed in full, including parts outside the selection. For
     * example, bold over 0..10 with 3..5 selected loses bold across all of 0..10. Otherwise a new
     * span covering the selection is added.
     */
    fun toggleStyle(style: Int) {
        val editable = bodyEditText.text
        var start = bodyEditText.selectionStart.coerceAtLeast(0)
        var end = bodyEditText.selectionEnd.coerceAtLeast(start)
        if (start == end) {
            bodyEditText.requestFocus()
            ToastMessage(0, activity, "Выделите текст для форматирования").show()
            return
        }
        // BOLD and ITALIC share the StyleSpan class, so spans are matched on their style value as
        // well.
        val spans = editable.getSpans(start, end, StyleSpan::class.java).filter { it.style == style }
        if (spans.isEmpty()) applySpan(StyleSpan(style)) else spans.forEach(editable::removeSpan)
    }

    /**
     * Always adds a span and never toggles, so pressing U, H or the quote button twice stacks
     * duplicate spans on the same range.
     */
    fun applySpan(span: ParcelableSpan) {
        val editable = bodyEditText.text
        var start = bodyEditText.selectionStart.coerceAtLeast(0)
        var end = bodyEditText.selectionEnd.coerceAtLeast(start)
        if (start == end) {
            ToastMessage(0, activity, "Выделите текст для форматирования").show()
            return
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range from taking on the
        // formatting.
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Rebuilds photoContainer from scratch. Article images come first, 160dp tall, and a tap opens
     * the viewer over all of them starting at the tapped one. Each picked Uri follows as a 72dp
     * thumbnail with a remove button numbered from 1, and removing one calls this method again.
     */
    fun refreshGallery() {
        photoContainer.removeAllViews()
        for (attachment in article?.media?.filterIsInstance<Attachment>()?.filter { it.isImage } ?: emptyList()) {
            val photo = PhotoMessageView(activity, attachment, apiClient, activity.imageLoader, 12) {
                activity.showFileActions(article?.media?.filterIsInstance<Attachment>()?.filter { it.isImage } ?: emptyList(), attachment) {}
            }
            photoContainer.addView(photo, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiFactory.dp(160)))
        }
        photoUris.forEachIndexed { index, uri ->
            val row = uiFactory.horizontalLayout()
            row.addView(ImageView(activity).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Coil is asked for a 160-pixel image, which is enough for the 72dp thumbnail at
                // common densities.
                context.imageLoader.enqueue(ImageRequest.Builder(context).data(uri).target(this).size(160).build())
            }, LinearLayout.LayoutParams(uiFactory.dp(72), uiFactory.dp(72)))
            row.addView(uiFactory.button("Убрать фото ${index + 1}", false) { photoUris = photoUris - uri; refreshGallery() }, LinearLayout.LayoutParams(0, uiFactory.dp(44), 1f))
            photoContainer.addView(row)
        }
    }

    /**
     * The categories payload supplies both the category items and the roles list. The article
     * request is made only when articleId is positive, and every view is filled only after both
     * requests have returned.
     */
    suspend fun loadArticle() {
        try {
            val categoryPayload = apiClient.api("/api/v1/knowledge/categories") as JSONObject
            categories = listOf(app.helpdesk.ChatOption("0", "Без категории")) +
                categoryPayload.optJSONArray("items").jsonObjectsOrEmpty().map {
                    // Ids become string keys, so category 7 gets key "7", matching how the
                    // article's category is compared later.
                    app.helpdesk.ChatOption(it.optInt("id").toString(), it.optString("name"))
                }
            roles = listOf(app.helpdesk.ChatOption("", "Без ограничения по роли")) +
                categoryPayload.optJSONArray("roles").jsonObjectsOrEmpty().map {
                    app.helpdesk.ChatOption(it.optString("key"), it.optString("name"))
                }
            article = if (articleId > 0) {
                val articlePayload = apiClient.api("/api/v1/knowledge/articles/$articleId") as JSONObject
                ForumParsers.parsePost(articlePayload.getJSONObject("article"), apiClient)
            } else null
            // If the activity switched to another client while the requests were running, the
            // results are dropped and the editor stays disabled.
            if (apiClient !== activity.viewModel.images.face) return
            val currentArticle = article
            // Without edit rights only the status changes, so publishing stays disabled and loaded
            // stays false.
            if (currentArticle != null && !currentArticle.canEdit) {
                status.text = "Нет доступа к изменению статьи"
                return
            }
            titleField.second.setText(currentArticle?.title.orEmpty())
            // Compact mode separates block elements with single newlines. The result is copied
            // into a SpannableStringBuilder so that image placeholders can be deleted from it.
            val htmlText = SpannableStringBuilder(Html.fromHtml(currentArticle?.body.orEmpty(), Html.FROM_HTML_MODE_COMPACT))
            // Embedded images are dropped from the editable text.
            htmlText.getSpans(0, htmlText.length, ImageSpan::class.java).forEach { span ->
                val start = htmlText.getSpanStart(span)
                // Positions are read inside the loop after any earlier deletions, so each range
                // still points at its own placeholder after the text has shifted.
                val end = htmlText.getSpanEnd(span)
                htmlText.removeSpan(span)
                htmlText.delete(start, end)
            }
            bodyEditText.setText(htmlText)
            bodyText = bodyEditText.text.toString()
            bodyHtml = Html.toHtml(bodyEditText.text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
            categorySpinner.adapter = ArrayAdapter(activity, R.layout.item_theme_spinner, categories)
            // A null category gives a null string that matches no key, so index -1 falls back to
            // 0, "Без категории".
            categorySpinner.setSelection(categories.indexOfFirst { it.key == currentArticle?.category?.toString() }.takeIf { it >= 0 } ?: 0)

            val account = activity.viewModel.uiState.value.account
            availablePlaces = buildList {
                // The account's own site is always the first visibility option, and "ALL" is
                // offered only to hq accounts.
                add(app.helpdesk.ChatOption(account?.site.orEmpty(), "Только ${account?.site.orEmpty()}"))
                if (account?.hq == true) add(app.helpdesk.ChatOption("ALL", "Все площадки"))
            }
            // An article whose visibility is not offered, such as "ALL" opened by a non-hq user,
            // gets it appended, so the current value is still shown and selected.
            if (currentArticle != null && availablePlaces.none { it.key == currentArticle.visibility }) {
                availablePlaces += app.helpdesk.ChatOption(currentArticle.visibility, if (currentArticle.visibility == "ALL") "Все площадки" else currentArticle.visibility)
            }
            visibilitySpinner.adapter = ArrayAdapter(activity, R.layout.item_theme_spinner, availablePlaces)
            visibilitySpinner.setSelection(availablePlaces.indexOfFirst { it.key == currentArticle?.visibility }.takeIf { it >= 0 } ?: 0)
            // An unknown non-blank role is appended with its key as its label. A blank role
            // already maps to the empty-key entry.
            if (currentArticle != null && currentArticle.role.isNotBlank() && roles.none { it.key == currentArticle.role }) {
                roles = roles + app.helpdesk.ChatOption(currentArticle.role, currentArticle.role)
            }
            roleSpinner.adapter = ArrayAdapter(activity, R.layout.item_theme_spinner, roles)
            roleSpinner.setSelection(roles.indexOfFirst { it.key == currentArticle?.role }.takeIf { it >= 0 } ?: 0)
            // Only accounts whose role is "admin" can change the role restriction; others see it
            // read-only.
            roleSpinner.isEnabled = account?.role == "admin"
            if (currentArticle?.media?.isNotEmpty() == true) {
                val media = uiFactory.verticalLayout(0)
                media.addView(ViewFactory.createLabel(uiFactory, "Медиа статьи", 13, true, false, 8))
                currentArticle.media.filterIsInstance<Attachment>().filter { it.isImage }.forEach { attachment ->
                    media.addView(
                        PhotoMessageView(activity, attachment, apiClient, activity.imageLoader, 12) {
                            activity.showFileActions(currentArticle.media.filterIsInstance<Attachment>().filter { it.isImage }, attachment) {}
                        },
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiFactory.dp(160)).apply { topMargin = uiFactory.dp(8) },
                    )
                }
                // This media section lives in photoContainer, so a later refreshGallery call
                // clears it along with everything else there.
                photoContainer.addView(media)
            }

            status.text = "База знаний · ${account?.site.orEmpty()}"
            loaded = true
            publishButton.isEnabled = true
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the scope ends the coroutine instead of
            // showing up as a load error.
            if (e is CancellationException) throw e
            status.text = e.message ?: "Не удалось загрузить редактор"
            // Tapping the error text resets the status and launches a fresh loadArticle on the
            // same scope.
            status.setOnClickListener { status.setOnClickListener(null); status.text = "Загружаем редактор…"; scope.launch { loadArticle() } }
        }
    }
}

// The names this editor uses for the API client's request, the JSON item arrays and the current account client.
private suspend fun app.helpdesk.ApiClient.api(path: String): JSONObject = request(path)
private fun org.json.JSONArray?.jsonObjectsOrEmpty(): List<JSONObject> = MessageUtils.jsonObjectsFromArray(this)
private val app.mail.MainViewModel.images: app.helpdesk.ApiRepository get() = currentRepository()
private val app.helpdesk.ApiRepository.face: app.helpdesk.ApiClient get() = api
