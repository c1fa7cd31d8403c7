/*
 * Binds a list of chat rows, optionally preceded by one archive row, rebuilding every row's
 * children on each bind. c counts rows, m creates an empty padded horizontal row wrapped in
 * ChatRowHolder, and k fills that row either as the archive entry or as a chat with avatar, title,
 * receipt, time, snippet and badge. The chats, archivedChats and showingArchive fields are read on
 * every count and bind, so changing them shifts row positions. Position 0 belongs to the archive
 * row whenever hasArchiveRow holds.
 */
package app.ui2;

import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.helpdesk.Account;
import app.helpdesk.Chat;
import app.helpdesk.TextMapper;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import format.FormatUtils;
import kotlin.collections.EmptyList;
import chat.util.MessageUtils;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.text.StringsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.transform.CircleCropTransformation;

public final class ChatListAdapter extends RecyclerView.Adapter {
    /**
     * Chats bound as regular rows. Both lists start as EmptyList.INSTANCE, are public, and are read again
     * on every count and bind.
     */
    public List chats = EmptyList.INSTANCE;
    /**
     * Archived chats only feed the archive row, through its summary line and its summed unread
     * count; they are never bound as individual rows here.
     */
    public List archivedChats = EmptyList.INSTANCE;
    /**
     * When true, the archive row stays visible even with no archived chats, switches its icon and
     * description, and hides the summary line.
     */
    public boolean showingArchive;
    public final ChatListView chatListView;

    public ChatListAdapter(ChatListView chatListView) {
        this.chatListView = chatListView;
    }

    @Override
    public int getItemCount() {
        // Example: three chats and one archived chat give 4 rows; three chats, no archived chats
        // and showingArchive false give 3.
        return (hasArchiveRow() ? 1 : 0) + chats.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        LinearLayout parent = ((ChatRowHolder) recyclerViewHolder).row;
        ChatListView chatListView = this.chatListView;
        // Default badge text for counts above 99. Each branch overwrites it with the exact number
        // when the count is 1 to 99, so 42 shows "42" and 150 shows "99+".
        String countText = "99+";
        if (position == 0 && hasArchiveRow()) {
            // A row may be reused for archive or chat content, so every child, tag, selection
            // state and listener is reset here. Clearing the long-click listener stops one left by
            // a chat row from firing on the archive row.
            parent.removeAllViews();
            parent.setTag("chat_archive_row");
            parent.setSelected(false);
            parent.setClickable(true);
            parent.setFocusable(true);
            parent.setBackground(AbstractParcelDecoder.createRippleBackground(chatListView.ui));
            parent.setContentDescription(showingArchive ? "Вернуться ко всем чатам" : "Открыть архив чатов");
            parent.setOnLongClickListener(null);
            parent.setOnClickListener(new ActionClickListener(7, chatListView, this));
            ImageView archiveIcon = AppUtils.createIconView(chatListView.ui, showingArchive ? 2131165345 : 2131165362, 22, chatListView.ui.color(2131034137));
            ViewFactory viewFactory = chatListView.ui;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(48), viewFactory.dp(32));
            layoutParams.setMarginEnd(chatListView.ui.dp(10));
            parent.addView(archiveIcon, layoutParams);
            LinearLayout archiveColumn = chatListView.ui.column(2);
            archiveColumn.addView(ViewFactory.text(chatListView.ui, "Архив чатов", 15, false, true, 4));
            if (!showingArchive) {
                // The summary text is built by b4.i_2.n0 from archivedChats with the ", "
                // separator and TextMapper(2). One line with an end ellipsis keeps a long result
                // from growing the row.
                TextView summaryView = ViewFactory.text(chatListView.ui, CollectionsKt.joinToString(archivedChats, ", ", "", "", -1, "...", new TextMapper(2)), 13, true, false, 8);
                summaryView.setMaxLines(1);
                summaryView.setEllipsize(TextUtils.TruncateAt.END);
                archiveColumn.addView(summaryView);
            }
            FormatUtils.addWeighted(0, -2, 1.0f, parent, archiveColumn);
            // Sums unread over all archived chats; for example, counts 3, 0 and 120 give 123,
            // shown as "99+". A total of 0 adds no badge.
            int totalUnread = 0;
            Iterator it = archivedChats.iterator();
            while (it.hasNext()) {
                totalUnread += ((Chat) it.next()).unread;
            }
            if (totalUnread > 0) {
                if (totalUnread <= 99) {
                    countText = String.valueOf(totalUnread);
                }
                parent.addView(ViewFactory.text(chatListView.ui, countText, 12, false, true, 4));
                return;
            }
            return;
        }
        // Shift past the archive row: with it present, position 2 reads chats[1]; without it,
        // position 2 reads chats[2].
        Chat chat = (Chat) chats.get(position - (hasArchiveRow() ? 1 : 0));
        String title = chat.title;
        CharSequence initial = "";
        parent.removeAllViews();
        parent.setTag("chat_row_" + chat.id);
        // Selection comes from the view's selectedIds set. Setting background color 0 on
        // unselected rows also removes the ripple a reused archive row may have set.
        parent.setSelected(chatListView.selectedIds.contains(Integer.valueOf(chat.id)));
        parent.setBackgroundColor(parent.isSelected() ? chatListView.ui.color(2131034901) : 0);
        parent.setClickable(true);
        parent.setFocusable(true);
        // The avatar frame has its own click and long-click listeners, so touches on it are
        // handled apart from the listeners set on the whole row at the end of the bind.
        FrameLayout frameLayout = new FrameLayout(chatListView.activity);
        frameLayout.setTag("chat_avatar_" + chat.id);
        frameLayout.setContentDescription("Предпросмотр чата ".concat(title));
        frameLayout.setClickable(true);
        frameLayout.setLongClickable(true);
        frameLayout.setOnClickListener(new ClickListener(chatListView, chat, 1));
        frameLayout.setOnLongClickListener(new BubbleLongClickListener(chatListView, chat, 0));
        String type = chat.type;
        // Saved chats keep an empty letter and get a centered icon instead. Every other chat shows
        // the text from w4.i_2.G0(1, title), upper-cased with Locale.ROOT.
        if (!type.equals("saved")) {
            String upperInitial = StringsKt.take(title, 1).toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperInitial, "toUpperCase(...)");
            initial = upperInitial;
        }
        AppCompatTextView initialView = ViewFactory.text(chatListView.ui, initial, 21, false, true, 4);
        // Gravity 17 centers the letter. It is drawn white on an oval (shape 1) filled with a
        // theme color, and the view fills the frame.
        initialView.setGravity(17);
        initialView.setTextColor(-1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(chatListView.ui.color(2131034174));
        initialView.setBackground(gradientDrawable);
        frameLayout.addView(initialView, new FrameLayout.LayoutParams(-1, -1));
        if (type.equals("saved")) {
            frameLayout.addView(AppUtils.createIconView(chatListView.ui, 2131165369, 28, -1), new FrameLayout.LayoutParams(chatListView.ui.dp(28), chatListView.ui.dp(28), 17));
        } else if (!type.equals("system")) {
            String avatarUrl = chat.avatarUrl;
            if (!StringsKt.isBlank(avatarUrl)) {
                ImageView imageView = new ImageView(chatListView.activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The URL is resolved through the repository's photo store, and its source is
                // assigned to the request. The request targets this ImageView and is passed to the
                // activity's image loader.
                String photo = chatListView.activity.getViewModel().currentRepository().api.resolveUrl(avatarUrl).toString();
                ImageLoader imageLoader = chatListView.activity.getImageLoader();
                ImageRequest.Builder request = new ImageRequest.Builder(imageView.getContext());
                request.data(photo);
                request.target(imageView);
                request.transformations(CollectionsKt.listOf(new CircleCropTransformation()));
                request.crossfade(0);
                imageLoader.enqueue(request.build());
                frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            }
        }
        // Selected rows get a check icon on a circular background, pinned to the avatar's
        // bottom-end corner (gravity 8388693) and drawn above the photo.
        if (parent.isSelected()) {
            ImageView checkIcon = AppUtils.createIconView(chatListView.ui, 2131165373, 18, -1);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setShape(1);
            gradientDrawable2.setColor(chatListView.ui.color(2131034137));
            checkIcon.setBackground(gradientDrawable2);
            checkIcon.setPadding(chatListView.ui.dp(3), chatListView.ui.dp(3), chatListView.ui.dp(3), chatListView.ui.dp(3));
            frameLayout.addView(checkIcon, new FrameLayout.LayoutParams(chatListView.ui.dp(24), chatListView.ui.dp(24), 8388693));
        }
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(chatListView.ui.dp(48), chatListView.ui.dp(48));
        layoutParams2.setMarginEnd(chatListView.ui.dp(10));
        parent.addView(frameLayout, layoutParams2);
        // The draft decides two things below: whether the receipt icon can appear, and whether the
        // snippet shows the draft or the last message.
        String draft = chatListView.activity.getViewModel().loadChatDraftText(chat.id);
        ViewFactory viewFactory2 = chatListView.ui;
        LinearLayout textColumn = viewFactory2.column(0);
        ViewGroup titleRow = viewFactory2.row();
        AppCompatTextView titleView = ViewFactory.text(viewFactory2, title, 15, false, true, 4);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTag("chat_title");
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (chat.muted) {
            titleRow.addView(AppUtils.createDefaultIconView(viewFactory2, 2131165367, 12));
        }
        if (StringsKt.isBlank(draft)) {
            Account account = chatListView.chatState.account;
            // The receipt appears only when the last sender id equals the current account id; with
            // no account, the comparison is against null and fails. A receiptStatus of "read"
            // picks one icon, and any other value picks the other.
            if (chat.lastAuthor.equals(account != null ? account.username : null)) {
                ImageView receiptIcon = AppUtils.createIconView(viewFactory2, chat.lastStatus.equals("read") ? 2131165374 : 2131165373, 15, viewFactory2.color(2131034137));
                receiptIcon.setTag("chat_receipt");
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(viewFactory2.dp(17), viewFactory2.dp(17));
                layoutParams3.setMarginStart(viewFactory2.dp(5));
                titleRow.addView(receiptIcon, layoutParams3);
            }
        }
        String updatedAt = chat.updatedAt;
        Object timeResult;
        try {
            // The stored offset timestamp is moved to the device zone and formatted with the
            // Russian locale. A time today shows as hours:minutes, an earlier day this year as day
            // and short month, and anything older as day.month.two-digit year.
            ZonedDateTime zonedDateTime = OffsetDateTime.parse(updatedAt).atZoneSameInstant(ZoneId.systemDefault());
            LocalDate localDateNow = LocalDate.now();
            timeResult = zonedDateTime.format(DateTimeFormatter.ofPattern(Intrinsics.areEqual(zonedDateTime.toLocalDate(), localDateNow) ? "HH:mm" : zonedDateTime.toLocalDate().getYear() == localDateNow.getYear() ? "dd MMM" : "dd.MM.yy", Locale.forLanguageTag("ru")));
        } catch (Throwable error) {
            timeResult = ResultKt.createFailure(error);
        }
        String timeText = (String) (timeResult instanceof Result.Failure ? "" : timeResult);
        AppCompatTextView timeView = ViewFactory.text(viewFactory2, timeText, 11, true, false, 8);
        timeView.setMaxLines(1);
        timeView.setSingleLine();
        timeView.setTag("chat_time");
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams4.setMarginStart(viewFactory2.dp(5));
        titleRow.addView(timeView, layoutParams4);
        textColumn.addView(titleRow, new LinearLayout.LayoutParams(-1, -2));
        boolean noDraft = StringsKt.isBlank(draft);
        String lastMessage = chat.lastMessage;
        // A draft is shown behind a fixed Russian prefix; otherwise the snippet is
        // MessageUtils.buildPreviewText of the last message.
        String snippet = !noDraft ? "Черновик: ".concat(draft) : MessageUtils.buildPreviewText(lastMessage);
        ViewFactory viewFactory3 = chatListView.ui;
        ViewGroup snippetRow = viewFactory3.row();
        AppCompatTextView snippetView = ViewFactory.text(viewFactory3, snippet, 13, true, false, 8);
        snippetView.setMaxLines(2);
        snippetView.setEllipsize(TextUtils.TruncateAt.END);
        snippetView.setLineSpacing(0.0f, 1.0f);
        snippetView.setTag("chat_snippet");
        if (!StringsKt.isBlank(draft)) {
            // highlight the draft prefix
            SpannableString spannableString = new SpannableString(snippet);
            // The span covers characters 0 to 9, which is the prefix word and its colon but not
            // the following space. It is set only when the draft snippet was chosen.
            spannableString.setSpan(new ForegroundColorSpan(viewFactory3.color(2131034176)), 0, 9, 33);
            snippetView.setText(spannableString);
        }
        snippetRow.addView(snippetView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        int unread = chat.unread;
        // The unread badge is a white centered count on a rounded pill 20dp tall, with a different
        // color for muted chats. With nothing unread, a pinned chat shows a small icon instead, so
        // a pinned chat with unread messages shows only the badge.
        if (unread > 0) {
            if (unread <= 99) {
                countText = String.valueOf(unread);
            }
            AppCompatTextView badgeView = ViewFactory.text(viewFactory3, countText, 11, false, true, 4);
            badgeView.setGravity(17);
            badgeView.setTextColor(-1);
            badgeView.setPadding(viewFactory3.dp(5), 0, viewFactory3.dp(5), 0);
            int badgeColor = viewFactory3.color(chat.muted ? 2131034882 : 2131034137);
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setColor(badgeColor);
            gradientDrawable3.setCornerRadius(viewFactory3.dp(11));
            badgeView.setBackground(gradientDrawable3);
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, viewFactory3.dp(20));
            layoutParams5.setMarginStart(viewFactory3.dp(5));
            snippetRow.addView(badgeView, layoutParams5);
        } else if (chat.pinned) {
            snippetRow.addView(AppUtils.createDefaultIconView(viewFactory3, 2131165409, 13));
        }
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams6.topMargin = viewFactory3.dp(3);
        textColumn.addView(snippetRow, layoutParams6);
        FormatUtils.addWeighted(0, -2, 1.0f, parent, textColumn);
        // The accessibility text uses the last-message preview even when a draft is displayed. It
        // appends the unread count through FormatUtils.withCount only when that count is positive.
        parent.setContentDescription(title + ", " + MessageUtils.buildPreviewText(lastMessage) + (unread > 0 ? FormatUtils.withCount(unread, ", непрочитанных: ") : ""));
        // Row listeners are set last, replacing any left from an earlier bind of this row.
        parent.setOnClickListener(new ClickListener(chatListView, chat, 2));
        parent.setOnLongClickListener(new BubbleLongClickListener(chatListView, chat, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ChatListView chatListView = this.chatListView;
        LinearLayout layout = chatListView.ui.row();
        // Rows start empty, with full width, wrap-content height, a 70dp minimum height and
        // 12dp/6dp padding; k adds all content.
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        layout.setMinimumHeight(chatListView.ui.dp(70));
        layout.setPadding(chatListView.ui.dp(12), chatListView.ui.dp(6), chatListView.ui.dp(12), chatListView.ui.dp(6));
        return new ChatRowHolder(layout);
    }

    public final boolean hasArchiveRow() {
        // Keeps the archive row while showingArchive is true, even if archivedChats is empty.
        return this.showingArchive || !this.archivedChats.isEmpty();
    }
}
