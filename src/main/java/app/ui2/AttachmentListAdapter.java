/*
 * One list adapter drives four different screens, chosen by the constructor. Kind 0 is an
 * attachment grid with two capture tiles in front of the items. Kind 1 pages chat folders, kind 2
 * lists chats to forward to, and kind 3 lists people to start a message with. owner supplies the
 * context, view factory and click targets, while target holds the items, or for kind 1 the set of
 * bound folder holders. The count comes from c, m creates the holder's root view, k rebuilds its
 * children on every bind, and r releases what k started.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.helpdesk.Chat;
import app.helpdesk.ChatPerson;
import app.helpdesk.LocalAttachment;
import ru.elmelia.nativeapp.MainActivity;
import app.mail.AppState;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;
import app.serial.AbstractParcelDecoder;
import app.serial.ViewFactory;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.util.CoilUtils;
import format.FormatUtils;
import kotlin.text.StringsKt;

public final class AttachmentListAdapter extends RecyclerView.Adapter {
   /**
    * Set once by the constructor. Every overridden method switches on it, and the default branch
    * serves kind 3.
    */
   public final int kind;
   public final Object owner;
   /**
    * Holds the item list for kinds 0, 2 and 3, and a set of currently bound folder holders for
    * kind 1. It is not final, and c and k read whatever list it holds at call time.
    */
   public Object target;

   public AttachmentListAdapter(ForwardChatPicker picker) {
      this.kind = 2;
      this.owner = picker;
      this.target = CollectionsKt.emptyList();
   }

   public AttachmentListAdapter(ArrayList attachments, AttachSheet host) {
      this.kind = 0;
      this.target = attachments;
      this.owner = host;
   }

   public AttachmentListAdapter(ChatListView chatList) {
      this.kind = 1;
      this.owner = chatList;
      this.target = new LinkedHashSet<>();
   }

   public AttachmentListAdapter(NewMessagePage page) {
      this.kind = 3;
      this.owner = page;
      this.target = CollectionsKt.emptyList();
   }

   /**
    * A position outside the folder list falls back to the empty folder name, so with three
    * folders, position 5 binds the same data as the unnamed folder.
    */
   public void bindDirectory(ChatFolderView holder, int position) {
      ChatListView chatList = (ChatListView) this.owner;
      List folders = chatList.folders;
      String folder = (String) (position >= 0 && position < folders.size() ? folders.get(position) : "");
      List chats = chatList.chatsFor(folder);
      int length = folder.length();
      String archiveKey = chatList.archiveKey;
      List archivedChats;
      // Archived chats are attached only to the unnamed folder, and every named folder gets the
      // empty list CollectionsKt.emptyList().
      if (length == 0) {
         archivedChats = chatList.chatsFor(archiveKey);
      } else {
         archivedChats = CollectionsKt.emptyList();
      }

      ChatListAdapter adapter = holder.adapter;
      adapter.chats = chats;
      adapter.archivedChats = archivedChats;
      adapter.showingArchive = folder.equals(archiveKey);
      // Called only after chats, archivedChats and archiveOpen are all assigned, so it sees one
      // consistent state.
      adapter.notifyDataSetChanged();
      AppCompatTextView emptyView = holder.label;
      // Visible (0) only when both lists are empty and this is not the archive folder, otherwise
      // gone (8).
      emptyView.setVisibility(chats.isEmpty() && archivedChats.isEmpty() && !folder.equals(archiveKey) ? 0 : 8);
      AppState chatState = chatList.chatState;
      // Reads "Loading chats…" while chats are still loading and none have arrived, otherwise "No
      // chats here yet".
      emptyView.setText(chatState.loading && chatState.chats.isEmpty()
            ? "Загружаем чаты…"
            : "Здесь пока нет чатов");
   }

   @Override
   public final int getItemCount() {
      switch (this.kind) {
         case 0:
            // Two extra slots hold the camera and video tiles. Five attachments give seven items,
            // and attachment i sits at position i + 2.
            return ((ArrayList) this.target).size() + 2;
         case 1:
            // Counts the owner's folders rather than target, which for kind 1 only tracks bound
            // holders.
            return ((ChatListView) this.owner).folders.size();
         case 2:
            return ((List) this.target).size();
         default:
            return ((List) this.target).size();
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      switch (this.kind) {
         case 0: {
            FrameViewHolder2 holder = (FrameViewHolder2) viewHolder;
            FrameLayout container = holder.container;
            // Holders are reused, so old children are removed and any earlier video-load job is
            // cancelled before rebinding.
            container.removeAllViews();
            Job loadJob = holder.loadJob;
            if (loadJob != null) {
               loadJob.cancel(null);
            }

            // Opaque black behind the tile while the image loads.
            container.setBackgroundColor(-16777216);
            AttachSheet host = (AttachSheet) this.owner;
            // Positions 0 and 1 are the camera and video capture tiles, with centred (17) icon and
            // label. The click handler receives the position to tell them apart.
            if (position < 2) {
               LinearLayout layout = host.viewFactory.createLinearLayout(0);
               layout.setGravity(17);
               int icon = position == 0 ? 2131165372 : 2131165430;
               layout.addView(AppUtils.createDefaultIconView(host.viewFactory, icon, 28));
               String label = position == 0 ? "Камера" : "Видео";
               TextView labelView = ViewFactory.createTextView(host.viewFactory, label, 12, false, false, 12);
               labelView.setGravity(17);
               layout.addView(labelView);
               container.addView(layout, new FrameLayout.LayoutParams(-1, -1));
               container.setContentDescription(position == 0 ? "Снять фото" : "Снять видео");
               container.setOnClickListener(new ClickHandler3(host, position, 1));
            } else {
               ArrayList attachments = (ArrayList) this.target;
               LocalAttachment attachment = (LocalAttachment) attachments.get(position - 2);
               ImageView image = new ImageView(host.activity);
               // The plain tag lets r find this image again. The keyed tag carries the
               // attachment's URI.
               image.setTag("attachment_image");
               image.setTag(2131231003, attachment.uri);
               AbstractMap selected = host.selected;
               Uri uri = attachment.uri;
               image.setSelected(selected.containsKey(uri));
               // Selected attachments are shrunk to 86% in both axes, and selection is looked up
               // by URI in the host's map.
               image.setScaleX(image.isSelected() ? 0.86F : 1.0F);
               image.setScaleY(image.getScaleX());
               image.setScaleType(ImageView.ScaleType.CENTER_CROP);
               String mimeType = attachment.mime;
               // The placeholder resource and the loading path below both depend on the same check
               // of the MIME type against "video".
               image.setImageResource(StringsKt.startsWith(mimeType, "video", false) ? 2131165430 : 2131165386);
               container.addView(image, new FrameLayout.LayoutParams(-1, -1));
               if (StringsKt.startsWith(mimeType, "video", false)) {
                  // Video frames are loaded only on API 29 or later. Older devices keep the
                  // placeholder, and no job is stored for them.
                  if (Build.VERSION.SDK_INT >= 29) {
                     holder.loadJob = BuildersKt.launch(host.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadImageBitmapKt.loadImageBitmap(image, host, attachment, (Continuation) continuation));
                  }
               } else {
                  ImageLoader imageLoader = Coil.imageLoader(image.getContext());
                  ImageRequest.Builder request = new ImageRequest.Builder(image.getContext());
                  request.data(uri);
                  request.target(image);
                  // Requests a 192-pixel image and uses the same resource as both placeholder and
                  // error image.
                  request.size(192);
                  request.placeholder(2131165386);
                  request.error(2131165386);
                  request.crossfade(0);
                  imageLoader.enqueue(request.build());
               }

               // A 28 dp tile pinned to the top-end corner (8388661) with 4 dp margins, and marked
               // important for accessibility.
               View tile = host.createTile(uri);
               tile.setImportantForAccessibility(1);
               tile.setOnClickListener(new ItemClickListener(host, attachment, 1));
               ViewFactory factory = host.viewFactory;
               ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(factory.dp(28), factory.dp(28), 8388661);
               params.setMargins(0, factory.dp(4), factory.dp(4), 0);
               container.addView(tile, params);
               container.setContentDescription(attachment.name);
               container.setSelected(selected.containsKey(uri));
               // The click listener gets the whole list and the raw position, so it must subtract
               // the two capture slots itself.
               container.setOnClickListener(new PickerClickListener(host, attachments, position));
            }
            return;
         }
         case 1: {
            // Bound holders are kept in the set until r removes them, and rebinding the same
            // holder adds no duplicate.
            ChatFolderView holder = (ChatFolderView) viewHolder;
            ((LinkedHashSet) this.target).add(holder);
            bindDirectory(holder, position);
            return;
         }
         case 2: {
            RowViewHolder holder = (RowViewHolder) viewHolder;
            Chat chat = (Chat) ((List) this.target).get(position);
            LinearLayout row = holder.row;
            row.removeAllViews();
            // The chat id in the tag makes each row findable.
            row.setTag("forward_target_" + chat.id);
            ForwardChatPicker picker = (ForwardChatPicker) this.owner;
            MainActivity activity = picker.activity;
            String title = chat.title;
            CircleClipLayout avatar = AppUtils.createMediaPreview(activity, title, chat.avatarUrl, 48);
            ViewFactory factory = picker.viewFactory;
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(factory.dp(48), factory.dp(48));
            params.setMarginEnd(factory.dp(13));
            row.addView(avatar, params);
            ViewGroup column = factory.createLinearLayout(0);
            TextView titleView = ViewFactory.createTextView(picker.viewFactory, title, 16, false, true, 4);
            titleView.setMaxLines(1);
            TextUtils.TruncateAt end = TextUtils.TruncateAt.END;
            titleView.setEllipsize(end);
            column.addView(titleView);
            // Chats of type "saved" show the fixed subtitle "Save for memory" instead of a
            // last-message preview.
            String subtitle = chat.type.equals("saved")
                  ? "Сохранить на память"
                  : MessageUtils.buildPreviewText(chat.lastMessage);
            TextView subtitleView = ViewFactory.createTextView(picker.viewFactory, subtitle, 12, true, false, 8);
            subtitleView.setMaxLines(1);
            subtitleView.setEllipsize(end);
            column.addView(subtitleView);
            row.addView(column, new LinearLayout.LayoutParams(0, -2, 1.0F));
            row.setOnClickListener(new ActionClickListener(10, picker, chat));
            return;
         }
         default: {
            ContainerViewHolder holder = (ContainerViewHolder) viewHolder;
            ChatPerson person = (ChatPerson) ((List) this.target).get(position);
            LinearLayout row = holder.container;
            row.removeAllViews();
            row.setTag("new_message_user_" + person.username);
            NewMessagePage page = (NewMessagePage) this.owner;
            MainActivity activity = page.getActivity();
            String userId = person.username;
            // Unlike forward rows, the avatar URL is derived from the person's id rather than read
            // from the item.
            String avatarUrl = AppUtils.avatarUrl(userId);
            String name = person.name;
            CircleClipLayout avatar = AppUtils.createMediaPreview(activity, name, avatarUrl, 48);
            ViewFactory factory = page.getUiFactory();
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(factory.dp(48), factory.dp(48));
            params.setMarginEnd(factory.dp(13));
            row.addView(avatar, params);
            LinearLayout column = factory.createLinearLayout(0);
            TextView nameView = ViewFactory.createTextView(page.getUiFactory(), person.name, 16, false, true, 4);
            nameView.setMaxLines(1);
            TextUtils.TruncateAt end = TextUtils.TruncateAt.END;
            nameView.setEllipsize(end);
            column.addView(nameView);
            String status = AppUtils.formatLastSeen(person);
            AppCompatTextView statusView = ViewFactory.createTextView(page.getUiFactory(), status, 13, true, false, 8);
            // Tagged by user id, so the status text can be found later without rebinding the row.
            statusView.setTag("directory_status_".concat(userId));
            if (person.online) {
               statusView.setTextColor(factory.color(2131034137));
            }

            statusView.setMaxLines(1);
            statusView.setEllipsize(end);
            column.addView(statusView);
            FormatUtils.addWeighted(0, -2, 1.0F, row, column);
            // Announces the name with the same last-seen text shown in the status line.
            row.setContentDescription(name + ", " + AppUtils.formatLastSeen(person));
            row.setOnClickListener(new ActionClickListener(22, page, person));
            return;
         }
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      switch (this.kind) {
         case 0: {
            AttachSheet host = (AttachSheet) this.owner;
            FrameLayout layout = new FrameLayout(host.activity);
            ViewFactory factory = host.viewFactory;
            // Fixed 112 dp tile height with 2 dp margins on every side.
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(-1, factory.dp(112));
            params.setMargins(factory.dp(2), factory.dp(2), factory.dp(2), factory.dp(2));
            layout.setLayoutParams(params);
            return new FrameViewHolder2(layout);
         }
         case 1: {
            ChatListView chatList = (ChatListView) this.owner;
            FrameLayout layout = new FrameLayout(chatList.activity);
            // Each folder page fills the parent (-1, -1) and clips its children.
            layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            layout.setClipChildren(true);
            return new ChatFolderView(chatList, layout);
         }
         case 2: {
            ForwardChatPicker picker = (ForwardChatPicker) this.owner;
            // Row height is at least 74 dp, with 14/10 dp padding.
            LinearLayout layout = picker.viewFactory.createRow();
            ViewFactory factory = picker.viewFactory;
            layout.setPadding(factory.dp(14), factory.dp(10), factory.dp(14), factory.dp(10));
            layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            layout.setMinimumHeight(factory.dp(74));
            return new RowViewHolder(layout);
         }
         default: {
            NewMessagePage page = (NewMessagePage) this.owner;
            LinearLayout layout = page.getUiFactory().createRow();
            layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            ViewFactory factory = page.getUiFactory();
            // At least 70 dp high, with a solid background and a ripple drawn as the foreground.
            layout.setMinimumHeight(factory.dp(70));
            layout.setPadding(factory.dp(12), factory.dp(8), factory.dp(12), factory.dp(8));
            layout.setBackgroundColor(factory.color(2131034900));
            layout.setForeground(AbstractParcelDecoder.createRippleBackground(factory));
            return new ContainerViewHolder(layout);
         }
      }
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
      switch (this.kind) {
         case 0: {
            FrameViewHolder2 holder = (FrameViewHolder2) viewHolder;
            FrameLayout container = holder.container;
            // Finds the image added in k by its tag. It is null when the holder showed a capture
            // tile, and then this step is skipped.
            ImageView image = (ImageView) container.findViewWithTag("attachment_image");
            if (image != null) {
               CoilUtils.dispose(image);
            }

            Job loadJob = holder.loadJob;
            if (loadJob != null) {
               loadJob.cancel(null);
            }

            // Clears the children so a recycled holder shows nothing stale before its next bind.
            container.removeAllViews();
            return;
         }
         case 1: {
            // Drops the holder from the set of bound folder pages that k maintains.
            ChatFolderView holder = (ChatFolderView) viewHolder;
            ((LinkedHashSet) this.target).remove(holder);
            return;
         }
         default:
            return;
      }
   }
}
