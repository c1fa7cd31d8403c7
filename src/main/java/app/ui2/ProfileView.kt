/*
 * Builds a profile screen: a collapsing header with avatar, name and status above a pinned tab
 * strip, and a ViewPager2 with one RecyclerView page per tab. showData stores the profile data,
 * clears the per-tab entry cache and rebinds every page already created. itemsFor lazily builds
 * each tab's entries from the messages, members and groups and caches them until the next
 * showData. A tab change, from a label click or a swipe, reaches selectTab through the pager's
 * page callback; selectTab restyles the labels, retags the pages and refreshes the compact
 * subtitle. The AppBar offset listener cross-fades the large identity block with the compact
 * toolbar title.
 */
package app.ui2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.util.AppUtils
import androidx.core.graphics.ColorUtils
import app.helpdesk.Attachment
import app.helpdesk.Chat
import app.helpdesk.Message
import app.helpdesk.VoiceMessage
import app.helpdesk.ChatGroup
import app.helpdesk.ChatPerson
import app.serial.ViewFactory
import chat.util.MessageUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.LinkedHashMap
import java.util.Locale
import ru.elmelia.nativeapp.MainActivity
import ru.elmelia.nativeapp.R

/**
 * All wiring happens in init, so the header, toolbar and pager exist before callers assign
 * callbacks or call showData. profileSource runs when the toolbar back arrow is tapped. A non-null
 * closeAction adds a trailing 44dp button that runs it.
 */
internal class ProfileView(
    private val activity: MainActivity,
    name: String,
    private val status: String,
    avatarUrl: String,
    private val tabs: List<ProfileTab>,
    @JvmField val profileSource: () -> Unit,
    closeAction: (() -> Unit)?
) : CoordinatorLayout(activity, null) {
    @JvmField val views = ViewFactory(activity, 5)
    val hero = views.column(12)
    internal val identity = views.column(0).apply { tag = "profile_identity" }
    internal val identityTitle = views.text(name, 23, bold = true).apply {
        gravity = Gravity.CENTER
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    internal val identitySubtitle = views.text(status, 13, muted = true).apply {
        gravity = Gravity.CENTER
        // The 3dp top and 17dp bottom padding are converted to pixels with the display density
        // directly, rather than through views.dp.
        setPadding(
            0, (3 * activity.resources.displayMetrics.density).toInt(),
            0, (17 * activity.resources.displayMetrics.density).toInt()
        )
    }
    val appBar = AppBarLayout(activity).apply {
        tag = "profile_appbar"
        elevation = 0f
        outlineProvider = null
        setBackgroundColor(views.color(R.color.glass_control_fill))
    }
    private val collapsingHeader = CollapsingToolbarLayout(activity).apply {
        tag = "profile_collapsing_header"
        isTitleEnabled = false
        minimumHeight = views.dp(56)
        // The gradient's top colour is ColorUtils.blend of grad1 and accent at 0.1f. The bottom
        // colour equals the glass fill used by the root and the tab strip container, so the header
        // fades into them.
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.blendARGB(views.color(R.color.grad1), views.color(R.color.accent), 0.1f),
                views.color(R.color.glass_control_fill)
            )
        )
    }
    @JvmField val toolbar = MaterialToolbar(activity, null).apply {
        tag = "profile_toolbar"
        minimumHeight = views.dp(56)
        setContentInsetsAbsolute(views.dp(4), views.dp(4))
        setContentInsetStartWithNavigation(views.dp(4))
        setNavigationIcon(R.drawable.ic_arrow_back)
        setNavigationIconTint(views.color(R.color.text))
        setNavigationContentDescription("Закрыть информацию")
        // The back arrow does not close anything itself; it only calls profileSource.
        setNavigationOnClickListener { profileSource() }
        setBackgroundColor(Color.TRANSPARENT)
    }
    // Shown in the toolbar once the hero identity scrolls away; its alpha is
    // driven by the AppBar offset.
    @JvmField val compactBar = views.column(0).apply {
        alpha = 0f
        // Starts fully transparent. Its descendants are hidden from accessibility services, so the
        // name exposed by identityTitle is not announced twice.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
    private val compactTitle = views.text(name, 16, bold = true).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
    private val compactSubtitle = views.text(status, 11, muted = true).apply { tag = "profile_compact_subtitle"; maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
    val avatar: FrameLayout = AppUtils.createMediaPreview(activity, name, avatarUrl, 96).apply {
        tag = "profile_avatar"
    }
    val tabStrip = FolderTabs(activity).apply {
        tag = "profile_tab_pill"
    }
    private val tabViews = mutableListOf<TextView>()
    val pager = ViewPager2(activity).apply {
        tag = "profile_pages"
        // Keeps one neighbouring page bound on each side of the current one, so those pages land
        // in pageViews before they are shown.
        offscreenPageLimit = 1
        (getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
    }
    /**
     * itemCache is keyed by tab and is valid only for the current data. pageViews and pageStates
     * are keyed by pager position.
     */
    private val itemCache = LinkedHashMap<ProfileTab, List<ProfileEntry>>()
    @JvmField var data = ProfileData()
    private val pageViews = LinkedHashMap<Int, RecyclerView>()
    /**
     * Saved layout-manager states per position. showData fills them, and onBindViewHolder
     * reapplies them when a page is bound again.
     */
    private val pageStates = LinkedHashMap<Int, Parcelable?>()
    var photoOpen: ((List<Attachment>, Attachment) -> Unit)? = null
    var personClick: ((ChatPerson, Int) -> Unit)? = null
    var groupClick: ((ChatGroup) -> Unit)? = null
    var retry: (() -> Unit)? = null
    /**
     * The dialog opened by openGalleryItem when photoOpen is null. It is kept so that the next
     * open can dismiss it first.
     */
    @JvmField var viewer: PhotoViewerDialog? = null

    init {
        setBackgroundColor(views.color(R.color.glass_control_fill))
        addView(appBar, CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        hero.setPadding(views.dp(12), views.dp(70), views.dp(12), views.dp(18))
        identity.addView(avatar, LinearLayout.LayoutParams(views.dp(96), views.dp(96)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = views.dp(12)
        })
        identity.addView(identityTitle)
        identity.addView(identitySubtitle)
        hero.addView(identity, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        collapsingHeader.addView(hero, CollapsingToolbarLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX
            parallaxMultiplier = .35f
        })
        compactBar.addView(compactTitle)
        compactBar.addView(compactSubtitle)
        toolbar.addView(compactBar, Toolbar.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL).apply {
            // With a closeAction, the 48dp end margin leaves room for the 44dp settings button
            // placed at Gravity.END. Without one, an 8dp margin is enough.
            marginEnd = views.dp(if (closeAction == null) 8 else 48)
        })
        closeAction?.let { settings ->
            toolbar.addView(AppUtils.createImageButton(views, "Настройки группы", R.drawable.ic_dots, settings).apply {
                tag = "group_settings"
                background = null
            }, Toolbar.LayoutParams(views.dp(44), views.dp(44), Gravity.END))
        }
        collapsingHeader.addView(toolbar, CollapsingToolbarLayout.LayoutParams(MATCH_PARENT, views.dp(56)).apply {
            collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
            gravity = Gravity.TOP
        })
        appBar.addView(collapsingHeader, AppBarLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                // SCROLL plus EXIT_UNTIL_COLLAPSED lets the header scroll away only down to its
                // 56dp minimum height, so the pinned toolbar stays visible.
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        })
        // Tab strip has no scroll flags, so it stays pinned under the toolbar
        // while the header collapses.
        appBar.addView(
            FrameLayout(activity).apply {
                setPadding(views.dp(12), views.dp(8), views.dp(12), views.dp(8))
                setBackgroundColor(views.color(R.color.glass_control_fill))
                addView(tabStrip, FrameLayout.LayoutParams(MATCH_PARENT, views.dp(40)))
            },
            AppBarLayout.LayoutParams(MATCH_PARENT, views.dp(56))
        )
        tabStrip.labels.tag = "chat_info_tabs"
        tabStrip.scroller.tag = "profile_tab_scroll"
        tabs.forEachIndexed { index, tab ->
            val label = views.text(tab.span, 13, bold = true).apply {
                gravity = Gravity.CENTER
                setPadding(views.dp(14), 0, views.dp(14), 0)
                // A click only moves the pager. The restyling then happens in onPageSelected, so
                // clicks and swipes take the same path.
                setOnClickListener { pager.setCurrentItem(index, true) }
            }
            tabViews.add(label)
            tabStrip.labels.addView(label, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        addView(pager, CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            // ScrollingViewBehavior places the pager below the app bar. Nested scrolls from the
            // page lists, which have nested scrolling enabled, drive the header's collapse.
            behavior = AppBarLayout.ScrollingViewBehavior()
        })
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val list = RecyclerView(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    clipToPadding = false
                    isNestedScrollingEnabled = true
                    overScrollMode = View.OVER_SCROLL_NEVER
                }
                return object : RecyclerView.ViewHolder(list) {}
            }

            override fun getItemCount() = tabs.size
            // Returning the position as the view type means a recycled holder is never reused for
            // a different page.
            override fun getItemViewType(position: Int) = position

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val list = holder.itemView as RecyclerView
                // Records the bound list so that showData and selectTab can reach it later.
                pageViews[position] = list
                bindPage(list, position)
                // Restoring after bindPage matters, because bindPage installs a fresh layout
                // manager that would otherwise start at the top.
                pageStates[position]?.let { list.layoutManager?.onRestoreInstanceState(it) }
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // Example: with a total scroll range of 244, an offset of -122 gives
        // 122 / 244 = 0.5. The compact bar is then half visible and shifted 5px down, and the hero
        // is at alpha 0.5. The coerceAtLeast(1) calls keep the division defined before layout.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { bar, offset ->
            val height = bar.height.coerceAtLeast(1)
            // 0f while the hero is fully expanded, 1f once only the toolbar shows.
            val collapsed = (-offset.toFloat() / bar.totalScrollRange.coerceAtLeast(1)).coerceIn(0f, 1f)
            compactBar.alpha = collapsed
            compactBar.translationY = (1f - collapsed) * 10f
            hero.alpha = 1f - collapsed
        })
        // Applies the initial label styling and subtitle for the first page. No page-change
        // callback has fired yet at this point.
        selectTab(0)
    }

    /**
     * Recomputed on each access from the cached MEDIA entries, keeping only the images, so videos
     * in that tab are excluded.
     */
    private val gallery: List<Attachment>
        get() = itemsFor(ProfileTab.MEDIA).mapNotNull { item -> item.file?.takeIf { it.isImage } }

    fun openGalleryItem(item: Attachment) {
        // When the owner supplies photoOpen, it receives the image list and the tapped item, and
        // no dialog is created here.
        photoOpen?.let {
            it(gallery, item)
            return
        }
        // Any earlier dialog is dismissed so that only one viewer is open at a time.
        viewer?.dismiss()
        val images = gallery
        viewer = PhotoViewerDialog(activity, images, item, null, null, null, null).also(PhotoViewerDialog::show)
    }

    /**
     * getOrPut builds a tab's list once and keeps it until showData clears the cache. Every later
     * bind and subtitle update reuses that list.
     */
    fun itemsFor(tab: ProfileTab): List<ProfileEntry> = itemCache.getOrPut(tab) {
        when (tab) {
            // Members are sorted by name with plain String ordering. Groups keep the order they
            // have in data.
            ProfileTab.MEMBERS -> data.members.sortedWith(compareBy { it.name }).map { ProfileEntry(member = it) }
            ProfileTab.GROUPS -> data.groups.map { ProfileEntry(group = it) }
            else -> {
                val messages = data.messages
                if (tab == ProfileTab.MEDIA) {
                    // Each message contributes its single attachment, if present, plus its
                    // attachment list. Only images and video/ MIME types are kept.
                    messages.flatMap { listOfNotNull(it.attachment) + it.attachments }
                        .filter { it.isImage || it.mimeType.startsWith("video/") }
                        .map { ProfileEntry(date = it.date, file = it) }
                } else {
                    // Ordinal 3 lists links found in the text, ordinal 5 voice messages,
                    // the rest non-image, non-video files (audio only for MUSIC).
                    val entries = messages.flatMap { message ->
                        when (tab.ordinal) {
                            // Every WEB_URL match in the text becomes its own entry. A message
                            // with two links yields two entries with the same date.
                            3 -> Patterns.WEB_URL.toRegex().findAll(message.text)
                                .map { match -> ProfileEntry(title = match.value, date = message.date) }
                                .toList()
                            5 -> listOfNotNull(
                                message.voice?.let {
                                    ProfileEntry(
                                        title = MessageUtils.formatDate(message.date),
                                        subtitle = message.author,
                                        date = message.date,
                                        voice = it
                                    )
                                }
                            )
                            else -> (listOfNotNull(message.attachment) + message.attachments)
                                .filter {
                                    // Example: "audio/mpeg" passes only on the MUSIC tab, while
                                    // "application/pdf" passes only on the other file tabs.
                                    !it.isImage && !it.mimeType.startsWith("video/") &&
                                        it.mimeType.startsWith("audio/") == (tab == ProfileTab.MUSIC)
                                }
                                .map { ProfileEntry(title = it.name, date = message.date, file = it) }
                        }
                    }
                    // A month header precedes each run of entries; unparsable dates fall under "Ранее".
                    val grouped = ArrayList<ProfileEntry>()
                    // Grouping follows the current entry order and does not sort. Any entry whose
                    // month differs from the previous one starts a new header, so alternating
                    // months repeat their headers.
                    var lastMonth = ""
                    for (entry in entries) {
                        // The date is parsed as an OffsetDateTime and moved to the device zone, so
                        // entries near a month boundary can fall under a different month than
                        // their UTC date. Any parse failure yields the shared fallback label.
                        val month = runCatching {
                            OffsetDateTime.parse(entry.date).atZoneSameInstant(ZoneId.systemDefault())
                                .format(DateTimeFormatter.ofPattern("LLLL yyyy", Locale.forLanguageTag("ru")))
                                .replaceFirstChar { it.titlecaseChar() }
                        }.getOrElse { "Ранее" }
                        // Example: entries from March, March and February give a March header, two
                        // entries, a February header and one entry.
                        if (month != lastMonth) {
                            grouped.add(ProfileEntry(title = month, section = true))
                            lastMonth = month
                        }
                        grouped.add(entry)
                    }
                    grouped
                }
            }
        }
    }

    /**
     * Builds a two-line text block: the title is capped at one line, and the subtitle at two lines
     * with a 4dp gap above it.
     */
    fun titleBlock(title: String, subtitle: String): LinearLayout {
        val layout = views.column(0)
        val titleView = views.text(title, 15, bold = true).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        layout.addView(titleView)
        val subtitleView = views.text(subtitle, 12, muted = true).apply {
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, views.dp(4), 0, 0)
        }
        layout.addView(subtitleView)
        return layout
    }

    /**
     * Only the label at index is marked selected and gets the tinted pill background. An index
     * outside tabViews just leaves every label unselected.
     */
    fun selectTab(index: Int) {
        tabViews.forEachIndexed { position, view ->
            view.isSelected = position == index
            view.background = if (view.isSelected) {
                AppUtils.pillBackground(views, ColorUtils.setAlphaComponent(views.color(R.color.accent), 26))
            } else {
                null
            }
            view.setTextColor(views.color(if (view.isSelected) R.color.accent else 2131034882))
        }
        // The scroll is posted to the scroller's queue, so it runs after pending layout.
        tabViews.getOrNull(index)?.let { tabStrip.scroller.post { tabStrip.reveal(it) } }
        for ((position, page) in pageViews) {
            // Exactly one bound page carries the "chat_info_content" tag. The others get a
            // name-based tag, matching what bindPage assigns.
            page.tag = if (position == index) "chat_info_content" else "profile_page_${tabs[position].name}"
        }
        updateSubtitle(index)
    }

    /**
     * The cache must be cleared before rebinding; otherwise itemsFor would keep returning lists
     * built from the previous data.
     */
    fun showData(value: ProfileData) {
        data = value
        itemCache.clear()
        for ((position, page) in pageViews) {
            // The state is saved before bindPage replaces the layout manager and adapter, then
            // restored onto the new manager, so scroll positions survive a data refresh.
            pageStates[position] = page.layoutManager?.onSaveInstanceState()
            bindPage(page, position)
            pageStates[position]?.let { page.layoutManager?.onRestoreInstanceState(it) }
        }
        // Pages that were never bound are not touched here. They pick up the new data through
        // onBindViewHolder when they first appear.
        updateSubtitle(pager.currentItem)
    }

    /**
     * Creates an empty row with 14dp by 11dp padding and a 68dp minimum height; the caller adds
     * the content.
     */
    fun listRow(): LinearLayout {
        val layout = views.row()
        layout.setPadding(views.dp(14), views.dp(11), views.dp(14), views.dp(11))
        layout.minimumHeight = views.dp(68)
        return layout
    }

    fun updateSubtitle(position: Int) {
        val tab = tabs[position]
        // Month headers are excluded from the count. Example: 2 headers and 5 entries give 5.
        val items = itemsFor(tab).filter { !it.section }
        compactSubtitle.text = when (tab.ordinal) {
            0 -> status
            1 -> {
                // For ordinal 1, the photo and video counts come from each entry's file. Entries
                // without a file count as neither.
                val photos = items.count { it.file?.isImage == true }
                val videos = items.count { it.file?.mimeType?.startsWith("video/") == true }
                "$photos фото, $videos видео"
            }
            // Ordinal 6 reads the group count straight from data instead of from the cached
            // entries.
            6 -> "Общих групп: ${data.groups.size}"
            else -> "${tab.span}: ${items.size}"
        }
    }

    fun bindPage(page: RecyclerView, position: Int) {
        val tab = tabs[position]
        // The tag is decided from pager.currentItem at bind time. selectTab updates it later when
        // the selection changes.
        page.tag = if (position == pager.currentItem) "chat_info_content" else "profile_page_${tab.name}"
        // The MEDIA tab uses a three-column grid; every other tab uses a vertical list. A new
        // manager is created on every bind, which is why callers save and restore its state around
        // this call.
        page.layoutManager = if (tab == ProfileTab.MEDIA) GridLayoutManager(page.context, 3) else LinearLayoutManager(page.context)
        // The adapter receives this view, the tab and that tab's cached entries. A rebind with the
        // same cache therefore shows the same list.
        page.adapter = ProfileEntriesAdapter(this, tab, itemsFor(tab))
    }
}

// The message and attachment fields under the names this view reads them by.
private val Message.date: String get() = createdAt
private val Message.text: String get() = body
@Suppress("UNCHECKED_CAST")
private val Message.attachments: List<Attachment> get() = (album ?: emptyList<Attachment>()) as List<Attachment>
private val Attachment.mimeType: String get() = mime
private val Attachment.date: String get() = createdAt

/** A ProfileEntry with Kotlin defaults: empty strings, no related item, not a section header. */
fun ProfileEntry(
    title: String = "",
    subtitle: String = "",
    date: String = "",
    file: Attachment? = null,
    voice: VoiceMessage? = null,
    member: ChatPerson? = null,
    group: Chat? = null,
    url: String = "",
    section: Boolean = false,
): ProfileEntry = ProfileEntry(title, subtitle, date, file, voice, member, group, url, section, 0)

/** ProfileData with Kotlin defaults: empty lists, not loading, no error. */
fun ProfileData(
    messages: List<Message> = emptyList(),
    members: List<ChatPerson> = emptyList(),
    groups: List<Chat> = emptyList(),
    loading: Boolean = false,
    error: String? = null,
): ProfileData = ProfileData(messages, members, groups, loading, error, 0)
