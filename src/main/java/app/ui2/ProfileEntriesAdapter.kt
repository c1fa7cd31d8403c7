/*
 * Shows the entries of one ProfileView tab in that page's RecyclerView. Section entries are month
 * headers. On the MEDIA tab every entry is a square tile (a photo tile opens the gallery of the
 * profile, a video tile plays the video). On the other tabs every entry is a row: a file row
 * downloads and opens its file, a link row opens the link, a member row reports the person to
 * the profile's personClick, a group row reports the chat to groupClick, and a voice row shows its
 * date and sender. With no entries the page shows one centred line: the loading text, the error
 * (a tap retries) or an empty-tab text.
 */
package app.ui2

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.serial.ViewFactory
import app.ui.util.AppUtils
import chat.util.MessageUtils
import ru.elmelia.nativeapp.MainActivity

internal class ProfileEntriesAdapter(
    private val profile: ProfileView,
    private val tab: ProfileTab,
    private val items: List<ProfileEntry>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val activity = profile.context as MainActivity
    private val views: ViewFactory = profile.views

    override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size

    override fun getItemViewType(position: Int): Int = when {
        items.isEmpty() -> EMPTY
        items[position].section -> HEADER
        tab == ProfileTab.MEDIA -> TILE
        else -> ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val frame = FrameLayout(parent.context)
        frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(frame) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val frame = holder.itemView as FrameLayout
        frame.removeAllViews()
        frame.setOnClickListener(null)
        frame.isClickable = false
        when (getItemViewType(position)) {
            EMPTY -> bindEmpty(frame)
            HEADER -> bindHeader(frame, items[position])
            TILE -> bindTile(frame, items[position])
            else -> bindRow(frame, items[position])
        }
    }

    private fun bindEmpty(frame: FrameLayout) {
        val data = profile.data
        val text = when {
            data.loading -> "Загрузка…"
            data.error != null -> data.error
            else -> "Здесь пока ничего нет"
        }
        val label = views.text(text, 14, muted = true).apply {
            gravity = Gravity.CENTER
            setPadding(views.dp(24), views.dp(32), views.dp(24), views.dp(32))
        }
        if (!data.loading && data.error != null) {
            frame.setOnClickListener(RetryClickListener(profile, 1))
        }
        frame.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun bindHeader(frame: FrameLayout, entry: ProfileEntry) {
        val label = views.text(entry.title, 13, bold = true).apply {
            setPadding(views.dp(14), views.dp(14), views.dp(14), views.dp(6))
        }
        frame.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun bindTile(frame: FrameLayout, entry: ProfileEntry) {
        val file = entry.file ?: return
        // Three tiles share the page width; each is square with a 1dp gap around it.
        val side = (profile.pager.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels) / 3
        val tile: View = if (file.isImage) {
            PhotoMessageView(activity, file, activity.viewModel.repository.api, activity.imageLoader, 0) {
                profile.openGalleryItem(file)
            }
        } else {
            VideoPreviewView(activity, file)
        }
        val params = FrameLayout.LayoutParams(side - views.dp(2), side - views.dp(2))
        params.setMargins(views.dp(1), views.dp(1), views.dp(1), views.dp(1))
        frame.addView(tile, params)
    }

    private fun bindRow(frame: FrameLayout, entry: ProfileEntry) {
        val row = profile.listRow()
        row.gravity = Gravity.CENTER_VERTICAL
        val member = entry.member
        val group = entry.group
        val file = entry.file
        when {
            member != null -> {
                row.addView(AppUtils.createMediaPreview(activity, member.name, AppUtils.avatarUrl(member.username), 40), avatarParams())
                val subtitle = listOf(member.role, member.site).filter { !it.isNullOrBlank() }.joinToString(" · ")
                row.addView(profile.titleBlock(member.name, subtitle), textParams())
                row.setOnClickListener(ActionClickListener2(profile, member, row))
            }
            group != null -> {
                row.addView(AppUtils.createMediaPreview(activity, group.title, group.avatarUrl ?: "", 40), avatarParams())
                row.addView(profile.titleBlock(group.title, "Участников: ${group.participants?.size ?: 0}"), textParams())
                row.setOnClickListener(ActionClickListener(24, profile, group))
            }
            file != null -> {
                row.addView(icon(2131165344), avatarParams())
                row.addView(profile.titleBlock(entry.title.ifBlank { file.name }, MessageUtils.formatDate(entry.date)), textParams())
                row.setOnClickListener(ActionClickListener(26, profile, file))
            }
            entry.voice != null -> {
                row.addView(icon(2131165407), avatarParams())
                row.addView(profile.titleBlock(entry.title, entry.subtitle), textParams())
            }
            else -> {
                // A link: the title is the URL found in the message text.
                row.addView(icon(2131165364), avatarParams())
                row.addView(profile.titleBlock(entry.title, MessageUtils.formatDate(entry.date)).apply {
                    (getChildAt(0) as? android.widget.TextView)?.ellipsize = TextUtils.TruncateAt.MIDDLE
                }, textParams())
                row.setOnClickListener(ActionClickListener(25, profile, entry))
            }
        }
        frame.addView(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun icon(res: Int): ImageView = AppUtils.createIconView(views, res, 22, views.color(ru.elmelia.nativeapp.R.color.accent))

    private fun avatarParams() = LinearLayout.LayoutParams(views.dp(40), views.dp(40)).apply { marginEnd = views.dp(12) }

    private fun textParams() = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

    private companion object {
        const val EMPTY = 0
        const val HEADER = 1
        const val TILE = 2
        const val ROW = 3
    }
}
