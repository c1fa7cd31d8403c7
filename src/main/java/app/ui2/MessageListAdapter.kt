/*
 * Builds each chat row of a RecyclerView list of Message items by hand. Every bind clears the row
 * and rebuilds the date header, avatar, bubble, quote or forward preview, media, text, meta line
 * and reactions from the adapter's mutable fields. AppUtils.areMessagesGroupable decides whether a
 * message joins its neighbours, and that sets bottom padding, bubble corner radii and whether the
 * avatar and author line appear. onCurrentListChanged rebinds rows whose grouping shifts.
 * updateRowState applies selection separately, and a "selection" payload can run it alone to
 * animate a row without rebuilding it. The fields are only read at bind time, so the caller must
 * notify the adapter after changing them.
 */
package app.ui2

import androidx.core.graphics.ColorUtils

import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.AppUtils
import app.call2.DialogActionListener
import app.helpdesk.Message
import app.serial.AbstractParcelDecoder
import app.serial.ViewFactory
import app.helpdesk.Attachment
import app.helpdesk.ChatReaction
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import chat.util.MessageUtils
import java.util.Locale
import ru.elmelia.nativeapp.MainActivity

/**
 * readOnly stops the row, bubble, quote and reaction listeners from being attached. hideDates does
 * more than drop the day headers: it also switches forwarded quotes to the sender-preview layout
 * and hides the read status in the meta line.
 */
class MessageListAdapter(
    @JvmField val activity: MainActivity,
    @JvmField
    val readOnly: Boolean = false,
    val hideDates: Boolean = false
) : ListAdapter<Message, RecyclerView.ViewHolder>(ItemDiffCallback(1)) {
    /**
     * A message counts as outgoing when its author equals this value exactly. The author "system"
     * is handled as a separate, centred case.
     */
    @JvmField
    var currentUsername = ""
    @JvmField
    var showAvatars = false
    /**
     * Maps author ids to names shown in avatars, author lines and quotes. Any author missing from
     * the map falls back to the raw author id.
     */
    var displayNames: Map<String, String> = emptyMap()
    var listener: ChatCallbacks? = null
    var clickListener: ChatCallbacks? = null
    /**
     * Passed to ServiceMessageView in preference to replyHandler whenever it is non-null.
     */
    var mediaCallback: ((String) -> Unit)? = null
    /**
     * A non-empty value marks every case-insensitive match in message bodies. An empty value marks
     * nothing.
     */
    var searchQuery = ""
    @JvmField
    var selectionEnabled = false
    /**
     * Read by updateRowState to check or uncheck each row. Changing it affects visible rows only
     * after they are notified.
     */
    var selectedIds: Set<Int> = emptySet()
    /**
     * The row whose message id equals this value gets a tinted background in updateRowState.
     */
    var highlightedMessageId = 0
    /**
     * When non-null, grouping of neighbouring messages is turned off and every ordinary bubble
     * gets a 30dp reply button before it. That button runs ActionTask with this handler.
     */
    @JvmField
    var replyHandler: DismissingSelector? = null
    var contextMenuListener: Function3<Any?, Any?, Any?, Any?>? = null
    @JvmField
    var replyTarget: ActionDispatcher? = null
    /**
     * Starts out as the same empty set as selectedIds. showMessageMenu and createMetaView read it
     * to choose the pin label and the pin icon.
     */
    var pinnedIds: Set<Int> = selectedIds

    companion object {
        @JvmStatic
        fun attachLongClickRecursive(
            layout: LinearLayout,
            adapter: MessageListAdapter,
            message: Message,
            row: MessageRowView,
            view: View
        ) {
            // The root layout always receives the long-click listener. A descendant receives it
            // only if it already handles clicks or long-clicks, because such a child takes the
            // touch itself and would otherwise block the bubble's long-press. Plain children let
            // the touch reach their parent anyway.
            if (view === layout || view.isClickable || view.isLongClickable) {
                view.setOnLongClickListener(ItemLongClickListener(adapter, message, row, 0))
            }
            // The recursion stops at a PhotoMessageView, so its inner views keep their own
            // handling. The PhotoMessageView itself can still get the listener from the check
            // above if it is clickable.
            if (view is ViewGroup && view !is PhotoMessageView) {
                val group = view
                for (i in 0 until group.childCount) {
                    attachLongClickRecursive(layout, adapter, message, row, group.getChildAt(i))
                }
            }
        }
    }

    /**
     * Rebuilds the whole row on every bind. Service messages take an early-return branch. All
     * other messages are built in this order: content row, optional avatar, then the bubble's
     * author, quote, media or file, text, meta and reactions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ItemHolder
        val message = getItem(position)
        val factory = ViewFactory(this.activity, 5)
        val outgoing = message.author == this.currentUsername
        val isSystem = message.author == "system"
        val view = holder.swipeLayout
        // reset and removeAllViews come first because recycled rows still hold the previous
        // message's children, listeners and state.
        view.reset()
        view.removeAllViews()
        // Tags the row with the message id so code can find a given message's row with a tag
        // lookup.
        view.tag = "messenger_row_" + message.id
        view.gravity = if (isSystem) 1 else if (outgoing) GravityCompat.END else GravityCompat.START
        // Grouping with the previous item controls the author line and the top corner on the
        // bubble's tail side. Grouping with the next item controls bottom padding, the bottom tail
        // corner and avatar visibility. Both flags are forced false while replyHandler is set.
        val canGroupWithPrev = replyHandler == null && AppUtils.areMessagesGroupable(
            currentList.getOrNull(position - 1),
            message
        )
        val canGroupWithNext = replyHandler == null && AppUtils.areMessagesGroupable(
            message,
            currentList.getOrNull(position + 1)
        )
        // In a run of three incoming messages from one author, only the first shows the author
        // line.
        val showAvatar = this.showAvatars && !outgoing && !isSystem && !canGroupWithPrev
        // Grouped messages sit 2dp apart and the last message of a run gets 7dp. Only the bottom
        // padding changes, so each row's spacing depends on its next neighbour alone.
        view.setPadding(0, 0, 0, factory.dp(if (canGroupWithNext) 2 else 7))
        if (!this.readOnly) {
            view.setOnClickListener(ActionClickListener2(this, message, view, 1))
            view.setOnLongClickListener(ChatLongClickListener(2, this, message))
        }
        if (!this.hideDates) {
            // Days are compared on the first ten characters of the raw createdAt string. A header
            // is added at position 0 and wherever those characters differ from the previous
            // item's.
            val displayDate =
                message.createdAt.take(10)
            if (position == 0 || getItem(position - 1).createdAt.take(10) != displayDate) {
                val n = ViewFactory.createTextView(
                    factory,
                    MessageUtils.formatTimestamp(message.createdAt).take(10),
                    10,
                    true,
                    false,
                    8
                )
                val margin = factory.dp(4)
                n.setPadding(factory.dp(10), margin, factory.dp(10), margin)
                n.gravity = 17
                val d = GradientDrawable()
                // The pill's fill comes from a colour resource, and its 14dp radius rounds the
                // wrapped date text.
                d.setColor(factory.color(2131034901))
                d.cornerRadius = factory.dp(14).toFloat()
                n.background = d
                val m = android.widget.LinearLayout.LayoutParams(-2, -2)
                m.gravity = 1
                m.setMargins(0, factory.dp(8), 0, factory.dp(10))
                view.addView(n, m)
            }
        }
        // Service messages skip the bubble entirely. Inline ones are centred horizontally, and the
        // rest follow the outgoing or incoming side. updateRowState still runs before the return,
        // so selection and highlight apply to them too.
        message.service?.let { serviceMessage ->
            val targetGravity =
                if (serviceMessage.inline) 1 else if (outgoing) GravityCompat.END else GravityCompat.START
            @Suppress("UNCHECKED_CAST")
            val callback = (this.mediaCallback ?: this.replyHandler) as ((String) -> Unit)?
            val v = ServiceMessageView(
                this.activity,
                message,
                this.currentUsername,
                this.readOnly,
                callback
            )
            view.addView(
                v,
                android.widget.LinearLayout.LayoutParams(-2, -2).apply { gravity = targetGravity })
            if (!this.readOnly) {
                // The long-click listener goes on the service view rather than the row.
                v.setOnLongClickListener(ItemLongClickListener(this, message, view, 1))
            }
            this.updateRowState(view, message, false)
            return
        }
        val content = factory.horizontalLayout().apply {
            this.tag = "messenger_content"
            gravity = Gravity.BOTTOM
            // The reply button is added before the avatar and the bubble, so it sits at the start
            // of the content row.
            this@MessageListAdapter.replyHandler?.let {
                val replyButton = AppUtils.createImageButton(
                    factory,
                    "\u041a \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044e",
                    2131165364,
                    ActionTask(5, it, message)
                )
                addView(
                    replyButton,
                    android.widget.LinearLayout.LayoutParams(
                        factory.dp(30),
                        factory.dp(30)
                    ).apply { marginEnd = factory.dp(8) }
                )
            }
        }
        if (this.showAvatars && !outgoing && !isSystem) {
            val frame = FrameLayout(this.activity)
            frame.tag = "messenger_avatar"
            // Visibility 4 (INVISIBLE) keeps the 30dp slot inside a run so the bubbles stay
            // aligned. Only the last message of the run shows the avatar.
            frame.visibility = if (canGroupWithNext) 4 else 0
            val displayName = this.displayNames[message.author] ?: message.author
            // The badge shows the first letter of the display name in upper case. The image view
            // added on top covers the badge once the avatar URL loads.
            val avatarBadge = ViewFactory.createTextView(
                factory,
                displayName.take(1).uppercase(Locale.ROOT), 12, false, true, 4
            )
            avatarBadge.gravity = 17
            avatarBadge.setTextColor(-1)
            val badgeDrawable = GradientDrawable()
            badgeDrawable.shape = GradientDrawable.OVAL
            badgeDrawable.setColor(factory.color(2131034137))
            avatarBadge.background = badgeDrawable
            frame.addView(
                avatarBadge,
                FrameLayout.LayoutParams(-1, -1)
            )
            val avatarImage = ImageView(this.activity).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // The author id is URI-encoded, so ids with slashes or spaces still form a single path
            // segment.
            val avatarUrl = this.activity.viewModel.repository.api.makeImageUrl(
                "/api/v1/users/" + Uri.encode(
                    message.author
                ) + "/avatar"
            )
            val imageLoader = this.activity.imageLoader
            val context = avatarImage.context
            val builder = ImageRequest.Builder(context)
            builder.data(avatarUrl.url)
            builder.target(avatarImage)
            builder.transformations(listOf(CircleCropTransformation()))
            builder.crossfade(0)
            imageLoader.enqueue(builder.build())
            frame.addView(avatarImage, FrameLayout.LayoutParams(-1, -1))
            content.addView(frame, android.widget.LinearLayout.LayoutParams(factory.dp(30), factory.dp(30)).apply {
                        marginEnd = factory.dp(5)
                    })
        }
        // A non-empty album is used as it is. Otherwise a single attachment counts as media only
        // if it is an image or its mime type starts with "video/" (case-sensitive). Any other
        // attachment becomes a file row further down.
        val album = message.album.ifEmpty {
            listOfNotNull(message.attachment?.takeIf { it.isImage() || it.mime.startsWith("video/", false) })
        }
        val hasMedia = album.isNotEmpty()
        val body = message.body
        // True for media with a blank body. Such bubbles get no bottom meta line, because their
        // meta is overlaid on the media instead.
        val captionIsOnly = hasMedia && body.isBlank()
        // The bubble loses its fill only for media-only messages with no author line and no quote,
        // so the media shows without a coloured frame. System messages are always transparent.
        val needsBubbleBg = showAvatar || message.quote != null || !captionIsOnly
        val bubble = factory.verticalLayout(0)
        bubble.tag = "messenger_bubble"
        val bubbleBg = GradientDrawable()
        bubbleBg.setColor(if (isSystem || !needsBubbleBg) 0 else factory.color(if (outgoing) 2131034174 else 2131034900))
        // r1 and r2 shrink to 5dp on the tail side when grouped with the previous and next item.
        // r3 is the fixed 16dp for the other corners.
        val r1 = factory.dp(if (canGroupWithPrev) 5 else 16).toFloat()
        val r2 = factory.dp(if (canGroupWithNext) 5 else 16).toFloat()
        val r3 = factory.dp(16).toFloat()
        // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left. For
        // an outgoing message in the middle of a run, the right-hand corners are 5dp and the left
        // ones 16dp. For an incoming message the left-hand corners shrink instead.
        bubbleBg.cornerRadii = if (outgoing) floatArrayOf(
            r3,
            r3,
            r1,
            r1,
            r2,
            r2,
            r3,
            r3
        ) else floatArrayOf(
            r1,
            r1,
            r3,
            r3,
            r3,
            r3,
            r2,
            r2
        )
        bubble.background = bubbleBg
        // Media bubbles get no padding and clip to the rounded background outline, so the album
        // fills the bubble edge to edge. Text bubbles get inner padding instead.
        if (hasMedia) {
            bubble.clipToOutline = true
        } else {
            bubble.setPadding(factory.dp(10), factory.dp(6), factory.dp(10), factory.dp(5))
        }
        if (showAvatar) {
            val author = ViewFactory.createTextView(
                factory,
                this.displayNames[message.author] ?: message.author,
                11,
                false,
                true,
                4
            ).apply {
                    tag = "messenger_author"
                    setTextColor(factory.color(2131034137))
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    // Over media, the author line carries the same padding that text bubbles get
                    // from the bubble itself.
                    if (hasMedia) {
                        setPadding(factory.dp(10), factory.dp(6), factory.dp(10), factory.dp(5))
                    } else {
                        setPadding(0, 0, 0, factory.dp(3))
                    }
            }
            bubble.addView(author)
        }
        val quote = message.quote
        // The compact sender preview replaces the quote block only when hideDates is set and the
        // quote is forwarded. Otherwise, forwarded quotes fall through to the quote branch with a
        // prefix on the title.
        if (this.hideDates && quote != null && quote.forwarded) {
            // The name falls back from displayNames to the quote's own name, then to the author id
            // when that name is blank.
            val forwardAuthor = this.displayNames[quote.author] ?: quote.name.ifBlank { quote.author }
            val forwardPreview = factory.verticalLayout(0).apply {
                    tag = "forward_preview_sender"
                    if (hasMedia) {
                        setPadding(factory.dp(10), factory.dp(7), factory.dp(10), 0)
                    }
            }
            val title = ViewFactory.createTextView(
                factory,
                "\u041f\u0435\u0440\u0435\u0441\u043b\u0430\u043d\u043e \u043e\u0442",
                12,
                false,
                false,
                12
            ).apply { setTextColor(-1) }
            forwardPreview.addView(title)
            val senderRow = factory.horizontalLayout().apply {
                    addView(
                        AppUtils.createMediaPreview(
                            this@MessageListAdapter.activity,
                            forwardAuthor,
                            AppUtils.avatarUrl(quote.author),
                            16
                        ),
                        android.widget.LinearLayout.LayoutParams(factory.dp(16), factory.dp(16))
                            .apply { marginEnd = factory.dp(5) }
                    )
                    addView(
                        ViewFactory.createTextView(
                            factory,
                            forwardAuthor,
                            13,
                            false,
                            true,
                            4
                        ).apply {
                            tag = "forward_preview_name"
                            setTextColor(-1)
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                        },
                        android.widget.LinearLayout.LayoutParams(-2, -2)
                    )
            }
            forwardPreview.addView(senderRow, android.widget.LinearLayout.LayoutParams(-2, -2))
            bubble.addView(
                forwardPreview,
                android.widget.LinearLayout.LayoutParams(-2, -2).apply { bottomMargin = factory.dp(5) })
        } else if (quote != null) {
            val quoteView = factory.verticalLayout(6)
            val quoteBg = GradientDrawable()
            // On outgoing bubbles the quote is tinted from white. On incoming bubbles it is tinted
            // from the theme colour resource.
            val baseColor = if (outgoing) -1 else factory.color(2131034137)
            quoteBg.setColor(ColorUtils.setAlphaComponent(baseColor, 24))
            quoteBg.cornerRadius = factory.dp(8).toFloat()
            quoteView.background = quoteBg
            quoteView.tag = "message_quote"
            val displayName =
                this.displayNames[quote.author] ?: quote.name.ifBlank { quote.author }
            val quoteTitle = if (quote.forwarded) {
                "\u041f\u0435\u0440\u0435\u0441\u043b\u0430\u043d\u043e \u043e\u0442 "
            } else {
                ""
            }
            val titleText = ViewFactory.createTextView(
                factory,
                quoteTitle + displayName.ifBlank { "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435" },
                11,
                false,
                true,
                4
            ).apply {
                setTextColor(if (outgoing) -1 else factory.color(2131034137))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                maxWidth = factory.dp(252)
            }
            quoteView.addView(titleText)
            // The preview is only added when the quote's preview is not blank. It is capped at two
            // lines and 252dp width.
            quote.preview.takeIf { !it.isBlank() }
                ?.let { previewText ->
                    val previewTextView = ViewFactory.createTextView(
                        factory,
                        MessageUtils.buildPreviewText(previewText),
                        12,
                        false,
                        false,
                        12
                    ).apply {
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                        maxWidth = factory.dp(252)
                        if (outgoing) setTextColor(-1)
                    }
                    quoteView.addView(previewTextView)
                }
            // Quote taps are wired only for a positive quote id, a non-forwarded quote and an
            // editable list.
            if (quote.id > 0 && !quote.forwarded && !this.readOnly) {
                quoteView.setOnClickListener(ActionClickListener(17, this, quote))
            }
            bubble.addView(
                quoteView,
                android.widget.LinearLayout.LayoutParams(-2, -2).apply { bottomMargin = factory.dp(5) })
        }
        if (album.isNotEmpty()) {
            val mediaContainer = FrameLayout(this.activity)
            // Setting the album view's background radius to zero, when it is a GradientDrawable,
            // leaves the bubble outline to do the rounding.
            @Suppress("UNCHECKED_CAST")
            val mediaView = MessageAlbumView(this.activity, album as List<Attachment>)
            val albumBg = mediaView.background as? GradientDrawable
            albumBg?.cornerRadius = 0f
            mediaContainer.addView(
                mediaView,
                FrameLayout.LayoutParams(-2, -2)
            )
            bubble.addView(
                mediaContainer,
                android.widget.LinearLayout.LayoutParams(-2, -2)
            )
            // With no caption, the meta line is overlaid at the media's bottom-end corner (8388693
            // is BOTTOM|END). It uses a darkened background so it stays readable over the picture.
            if (body.isBlank()) {
                val metaView = this@MessageListAdapter.createMetaView(message, outgoing, true)
                val metaParams = FrameLayout.LayoutParams(-2, -2, 8388693)
                metaParams.setMargins(factory.dp(6), 0, factory.dp(6), factory.dp(6))
                mediaContainer.addView(metaView, metaParams)
            }
        } else {
            // Without media, a voice message takes priority over a file attachment. The voice
            // player receives its own meta view, which is why the bottom meta step below skips
            // voice messages.
            message.voice?.let {
                val metaView = this@MessageListAdapter.createMetaView(message, outgoing, false)
                bubble.addView(
                    VoicePlayerView(this.activity, it, outgoing, metaView),
                    android.widget.LinearLayout.LayoutParams(factory.dp(270), -2)
                )
            } ?: message.attachment?.let { attachment ->
                        bubble.addView(AppUtils.createLabeledRow(factory, attachment.name, 2131165344, 14)
                            .apply {
                                tag = "message_file"
                                setPadding(factory.dp(2), factory.dp(5), factory.dp(2), factory.dp(5))
                                setOnClickListener(ActionClickListener(18, this@MessageListAdapter, message))
                            })
            }
        }
        // The text view is built from message.body, but its text is replaced below by the
        // spannable built from the same body.
        if (!body.isBlank()) {
            val textView = ViewFactory.createTextView(
                factory,
                message.body,
                if (isSystem) 12 else 15,
                false,
                false,
                12
            ).apply {
                tag = "messenger_text"
                if (outgoing) setTextColor(-1)
            }
            val spannable = SpannableString(body)
            // Linkify mask 1 adds web URLs only. Each URLSpan is then swapped for a UrlClickSpan
            // over the same range, so link taps are handled by a span built with this adapter.
            Linkify.addLinks(spannable, 1)
            for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                spannable.removeSpan(span)
                spannable.setSpan(UrlClickSpan(this, span.url, 1), start, end, 33)
            }
            // The non-empty check matters: with an empty query, indexOf would keep returning the
            // same index and the loop would never end. Each search resumes at the end of the last
            // match, so overlapping matches are not marked. For example, "aa" in "aaa" marks only
            // the first two characters.
            if (this.searchQuery.isNotEmpty()) {
                var query = body.indexOf(this.searchQuery, 0, true)
                while (query >= 0) {
                    val end = query + this.searchQuery.length
                    spannable.setSpan(BackgroundColorSpan(-8587), query, end, 33)
                    spannable.setSpan(ForegroundColorSpan(-16777216), query, end, 33)
                    query = body.indexOf(this.searchQuery, end, true)
                }
            }
            textView.text = spannable
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setLinkTextColor(if (outgoing) -1 else factory.color(2131034137))
            bubble.addView(
                textView,
                android.widget.LinearLayout.LayoutParams(-2, -2)
                    .apply { if (hasMedia) setMargins(factory.dp(10), factory.dp(5), factory.dp(10), 0) })
        }
        // This skips media-only bubbles, whose meta is already overlaid, and voice messages, whose
        // player holds the meta view.
        if (!captionIsOnly && message.voice == null) {
            bubble.addView(
                this.createMetaView(message, outgoing, false),
                android.widget.LinearLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.END
                    topMargin = factory.dp(2)
                    if (hasMedia) {
                        marginEnd = factory.dp(5)
                        bottomMargin = factory.dp(4)
                    }
                }
            )
        }
        @Suppress("UNCHECKED_CAST")
        val reactions = message.reactions as List<ChatReaction>
        if (reactions.isNotEmpty()) {
            val reactionRow = factory.horizontalLayout()
            reactionRow.tag = "message_reactions"
            reactionRow.setPadding(
                factory.dp(4),
                factory.dp(3),
                factory.dp(4),
                factory.dp(2)
            )
            // At most six reactions are shown. Each label reads "emoji count" and is tagged with
            // its emoji.
            for (chatReaction in reactions.take(6)) {
                val label = ViewFactory.createTextView(
                    factory,
                    "${chatReaction.emoji} ${chatReaction.count}",
                    12,
                    false,
                    chatReaction.mine,
                    4
                )
                label.tag = "reaction_" + chatReaction.emoji
                label.setPadding(
                    factory.dp(7),
                    factory.dp(4),
                    factory.dp(7),
                    factory.dp(4)
                )
                // Your own reactions get a stronger tint from the theme colour, and other users'
                // reactions a faint white tint.
                label.background = AppUtils.createRoundedDrawable(
                    factory, ColorUtils.setAlphaComponent(
                        if (chatReaction.mine) factory.color(2131034137) else -1,
                        if (chatReaction.mine) 80 else 28
                    )
                )
                if (outgoing) label.setTextColor(-1)
                if (!this.readOnly) {
                    label.setOnClickListener(
                        ActionClickListener2(
                            this,
                            message,
                            chatReaction,
                            2
                        )
                    )
                }
                reactionRow.addView(
                    label,
                    android.widget.LinearLayout.LayoutParams(-2, -2).apply {
                        marginEnd = factory.dp(3)
                    })
            }
            bubble.addView(reactionRow, android.widget.LinearLayout.LayoutParams(-2, -2))
        }
        // Click listeners are set before attachLongClickRecursive runs. Setting a click listener
        // makes a view clickable, so the bubble, the text and any quote, file or reaction views
        // with listeners all receive the message long-click too.
        if (!this.readOnly) {
            bubble.setOnClickListener(MessageClickListener(this, message, bubble, view, 0))
            val textView: TextView? = bubble.findViewWithTag<TextView>("messenger_text")
            textView?.setOnClickListener(MessageClickListener(this, message, bubble, view, 1))
            if (textView != null) {
                // The gesture detector sees touches on the text before its click and long-click
                // listeners do.
                val detector = GestureDetector(this.activity, GestureHandler(textView, 0))
                textView.setOnTouchListener(TouchHandler(0, detector))
            }
            attachLongClickRecursive(bubble, this, message, view, bubble)
        }
        content.addView(
            bubble,
            android.widget.LinearLayout.LayoutParams(-2, -2)
        )
        view.addView(
            content,
            android.widget.LinearLayout.LayoutParams(-2, -2).apply {
                gravity = if (outgoing) GravityCompat.END else if (isSystem) 1 else GravityCompat.START
            }
        )
        // Runs after the content and bubble are attached, because updateRowState looks them up by
        // their tags.
        this.updateRowState(view, message, false)
    }

    /**
     * An empty payload list, or any payload other than "selection", triggers a full rebuild. When
     * every payload is "selection", only the selection state is refreshed, with animation.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position)
        } else {
            if (payloads.any { it != "selection" }) {
                this.onBindViewHolder(holder, position)
            } else {
                // The animate flag is true only on this path, so full binds apply the selection
                // state without animating.
                this.updateRowState((holder as ItemHolder).swipeLayout, this.getItem(position), true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemHolder(MessageRowView(this, this.activity))

    /**
     * Clears the row's state when RecyclerView recycles it, so a detached row keeps no leftover
     * animation or views.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ItemHolder).swipeLayout.reset()
    }

    // Rebinds rows whose grouping with the neighbouring messages has changed.
    override fun onCurrentListChanged(previousList: MutableList<Message>, currentList: MutableList<Message>) {
        // Maps each message key to its old index. If a key appears twice, associateBy keeps the
        // later index.
        val previousPositions = previousList.withIndex().associateBy({ it.value.key }, { it.index })
        currentList.forEachIndexed { index, message ->
            val previousIndex = previousPositions[message.key]
            // Messages without an old index are new, and ListAdapter binds inserted items itself,
            // so they are skipped here.
            if (previousIndex != null) {
                if (AppUtils.areMessagesGroupable(previousList.getOrNull(previousIndex - 1), message)
                    == AppUtils.areMessagesGroupable(currentList.getOrNull(index - 1), message)
                ) {
                    if (AppUtils.areMessagesGroupable(message, previousList.getOrNull(previousIndex + 1))
                        != AppUtils.areMessagesGroupable(message, currentList.getOrNull(index + 1))
                    ) {
                        // Passing a null payload reaches onBindViewHolder with an empty payload
                        // list, which means a full rebuild. For example, when a message from the
                        // same author is appended, the old last message now groups with its next
                        // neighbour. Its bottom padding, tail corner and avatar visibility change,
                        // so it must be rebuilt.
                        notifyItemRangeChanged(index, 1, null)
                    }
                } else {
                    notifyItemRangeChanged(index, 1, null)
                }
            }
        }
    }

    /**
     * Applies selection, check icon, selected overlay, slide progress and highlight to a row that
     * is already built. The animate flag is true only from the "selection" payload path.
     */
    fun updateRowState(view: MessageRowView, message: Message, animate: Boolean) {
        // Service messages never become selectable, even while selection mode is on.
        val selectable = this.selectionEnabled && message.service == null
        val selected = message.id in this.selectedIds
        // True for messages from other users. It turns on isAnchorReveal for those rows, while
        // outgoing and system rows leave it off.
        val outgoingBubble =
            message.author != this.currentUsername && message.author != "system"
        view.isAnchorReveal = outgoingBubble
        view.anchorView = view.findViewWithTag("messenger_content")
        view.secondaryView = view.findViewWithTag("messenger_bubble")
        // The row stays clickable while selectable, or when it has its own click listener, as rows
        // built by onBindViewHolder do.
        view.isClickable = selectable || view.hasOnClickListeners()
        view.isSelected = selected
        val checkIcon = view.replyIcon
        checkIcon.checked = selected
        checkIcon.invalidateSelf()
        // The selected overlay copies the bubble's corner radii so the tint matches the bubble's
        // shape. It falls back to a 16dp radius when the background is not a GradientDrawable.
        view.secondaryView?.foreground = if (selected) GradientDrawable().apply {
            val bubbleBackground = view.secondaryView?.background
            val radii = (bubbleBackground as? GradientDrawable)?.cornerRadii
            if (radii != null) {
                cornerRadii = radii
            } else {
                cornerRadius = view.dimens.dp(16).toFloat()
            }
            setColor(ColorUtils.setAlphaComponent(view.dimens.color(2131034137), 18))
            setStroke(
                (view.context.resources.displayMetrics.density * 1.5f).toInt().coerceAtLeast(1),
                ColorUtils.blendARGB(
                    view.dimens.color(2131034137),
                    -1,
                    0.3f
                )
            )
        } else null
        val targetProgress = if (selectable) 1f else 0f
        val animator = view.slideAnimator
        // If an animation toward the same target is already running, it is left to finish and only
        // the layout is refreshed. Any other case cancels the old animator before setting the new
        // resting progress.
        if (view.restingProgress == targetProgress && animator != null && animator.isRunning) {
            view.updateLayout()
        } else {
            view.slideAnimator?.cancel()
            view.slideAnimator = null
            view.restingProgress = targetProgress
            // The row animates only when asked to, when it is attached and when its current
            // progress differs from the target. Otherwise it jumps straight to the resting
            // progress.
            if (animate && view.isAttachedToWindow && view.swipeProgress != view.restingProgress) {
                // The check icon becomes the row's foreground for the slide.
                view.foreground = checkIcon
                ValueAnimator.ofFloat(
                    view.swipeProgress,
                    view.restingProgress
                ).apply {
                    // The slide lasts 190 ms with an ease-out curve. The animator is kept on the
                    // row so a later call can cancel it.
                    duration = 190L
                    interpolator = PathInterpolator(0.2f, 0f, 0f, 1f)
                    addUpdateListener(ViewAnimationListener(view, 1))
                    start()
                }.let { view.slideAnimator = it }
            } else {
                view.swipeProgress = view.restingProgress
                view.updateLayout()
            }
        }
        // A background colour of 0 is fully transparent, which clears the highlight left on a
        // recycled row.
        view.setBackgroundColor(
            if (message.id == this.highlightedMessageId)
                ColorUtils.setAlphaComponent(ThemeManager.getThemedColor(this.activity, 2131034137), 55)
            else 0
        )
    }

    /**
     * The stored PointF is read and then cleared, so a later menu cannot reuse a stale point. The
     * point is null when the tag is missing or not a PointF.
     */
    fun dispatchTouchPoint(message: Message, view: View, target: View) {
        val point = target.getTag(2131230969) as? PointF
        target.setTag(2131230969, null)
        // Nothing happens when contextMenuListener is null.
        this.contextMenuListener?.invoke(message, view, point)
    }

    fun showMessageMenu(message: Message) {
        // The menu has a copy entry only when the body is not blank. The second entry is one of
        // two labels, depending on whether pinnedIds contains the message id.
        val options = ArrayList<String>().apply {
            if (!message.body.isBlank()) add("\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0442\u0435\u043a\u0441\u0442")
            add(
                if (this@MessageListAdapter.pinnedIds.contains(message.id))
                    "\u041e\u0442\u043a\u0440\u0435\u043f\u0438\u0442\u044c"
                else
                    "\u0417\u0430\u043a\u0440\u0435\u043f\u0438\u0442\u044c"
            )
        }
        val dialog = DialogBuilder(
            this.activity
        )
        dialog.setItems(
            options.toTypedArray() as Array<CharSequence>,
            DialogActionListener(options, this, message, 7)
        )
        dialog.show()
    }

    /**
     * Builds the meta line: an optional pin icon, the time and, for outgoing messages when
     * hideDates is off, a read or sent icon. With overlay set, it gets a dark rounded background
     * for placement over media.
     */
    fun createMetaView(
        message: Message,
        outgoing: Boolean,
        overlay: Boolean
    ): LinearLayout {
        val factory = ViewFactory(this.activity, 5)
        return factory.horizontalLayout().apply {
            tag = "messenger_meta"
            setPadding(factory.dp(5), factory.dp(1), factory.dp(5), factory.dp(1))
            if (overlay) {
                background = GradientDrawable().apply {
                    setColor(-2013265920)
                    cornerRadius = factory.dp(12).toFloat()
                }
            }
            // The theme colour resource is used only for incoming, non-overlay meta. Outgoing or
            // overlaid meta uses a fixed colour.
            var metaColor =
                if (!overlay && !outgoing) factory.color(2131034882) else -2365446
            if (this@MessageListAdapter.pinnedIds.contains(message.id)) {
                addView(
                    AppUtils.createIconView(
                        factory,
                        2131165409,
                        11,
                        metaColor
                    )
                )
            }
            addView(
                ViewFactory.createTextView(
                    factory,
                    MessageUtils.formatTimestamp(message.createdAt).substringAfterLast(' '), 10, true, false, 8
                ).apply {
                    setTextColor(metaColor)
                    maxLines = 1
                })
            if (outgoing && !this@MessageListAdapter.hideDates) {
                val statusIcon = if (message.read) 2131165374 else 2131165373
                if (message.read) {
                    // metaColor is changed only after the time text has been coloured, so a read
                    // message recolours just the status icon.
                    metaColor = if (overlay) -1 else -7944961
                }
                addView(
                    AppUtils.createIconView(factory, statusIcon, 13, metaColor),
                    android.widget.LinearLayout.LayoutParams(factory.dp(15), factory.dp(13)).apply {
                        marginStart = factory.dp(3)
                    }
                )
            }
            // The content description gives the full formatted timestamp, plus a read or sent
            // suffix under the same condition as the status icon.
            contentDescription =
                MessageUtils.formatTimestamp(message.createdAt) + if (outgoing && !this@MessageListAdapter.hideDates) {
                    if (message.read) ", \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u043d\u043e" else ", \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043e"
                } else {
                    ""
                }
        }
    }
}
