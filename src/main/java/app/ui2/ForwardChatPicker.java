/*
 * Chat picker for forwarding, built in code as a column holding a search field, folder pills, a
 * chat list and an empty-state text. Chats are kept in chats and the chosen folder in filterLabel.
 * updateList filters and sorts them into ForwardChatAdapter's items, and access$bindLabels
 * rebuilds the folder pills. Both read AppState from the state flow's current value at call time,
 * and the picker creates its own coroutine scope.
 */
package app.ui2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.AppUtils;
import app.helpdesk.Chat;
import app.mail.AppState;
import app.serial.ViewFactory;
import java.util.Comparator;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import chat.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class ForwardChatPicker {
    public final MainActivity activity;
    public final AttachmentListAdapter adapter;
    public final FolderPillView chatFilter;
    public final RecyclerView chatList;
    public List chats;
    public Dialog dialog;
    public final AppCompatTextView emptyView;
    public String filterLabel;
    public final ViewFactory viewFactory;
    public final EditText searchField;
    public final CoroutineScope scope;
    public final LinearLayout root;
    public final ResultMapper source;

    public ForwardChatPicker(MainActivity mainActivity, ResultMapper resultMapper) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.activity = mainActivity;
        this.source = resultMapper;
        this.viewFactory = new ViewFactory(mainActivity, 5);
        ViewFactory viewFactory = this.viewFactory;
        LinearLayout column = viewFactory.createColumn(0);
        column.setTag("forward_chat_picker");
        column.setBackgroundColor(viewFactory.color(2131034142));
        this.root = column;
        CompletableJob job = SupervisorKt.SupervisorJob((Job) null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
        EditText editText = new EditText(mainActivity);
        editText.setTag("forward_chat_search");
        editText.setHint("Поиск чатов");
        editText.setSingleLine(true);
        editText.setTextSize(16.0f);
        editText.setTextColor(viewFactory.color(2131034225));
        editText.setHintTextColor(viewFactory.color(2131034882));
        editText.setBackground(AppUtils.createRoundedDrawable(viewFactory, viewFactory.color(2131034900)));
        editText.setPadding(viewFactory.dp(14), viewFactory.dp(10), viewFactory.dp(14), viewFactory.dp(10));
        this.searchField = editText;
        this.chatFilter = new FolderPillView(mainActivity);
        RecyclerView recyclerView = new RecyclerView(mainActivity, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.setItemAnimator(null);
        recyclerView.setTag("forward_chat_list");
        this.chatList = recyclerView;
        AppCompatTextView emptyView = ViewFactory.createTextView(viewFactory, "Загружаем чаты…", 14, true, false, 8);
        emptyView.setGravity(17);
        emptyView.setPadding(viewFactory.dp(16), viewFactory.dp(18), viewFactory.dp(16), viewFactory.dp(18));
        this.emptyView = emptyView;
        // An empty filterLabel means no folder filter, and it is shown as the all-chats pill.
        this.chats = CollectionsKt.emptyList();
        this.filterLabel = "";
        this.adapter = new AttachmentListAdapter(this);
    }

    public static final void bindLabels(ForwardChatPicker forwardChatPicker) {
        FolderPillView folderPillView = forwardChatPicker.chatFilter;
        folderPillView.getLabels().removeAllViews();
        // The single empty entry adds the unfiltered choice alongside the folder names from
        // chatFolders.
        List allChats = CollectionsKt.listOf("");
        for (String str : (List<String>) CollectionsKt.plus((java.util.Collection) ((AppState) forwardChatPicker.activity.getViewModel().getUiState().getValue()).chatFolders.keySet(), (Iterable) allChats)) {
            String label = str.length() == 0 ? "Все" : str;
            AppCompatTextView labelView = ViewFactory.createTextView(forwardChatPicker.viewFactory, label, 14, false, true, 4);
            labelView.setGravity(17);
            labelView.setPadding(forwardChatPicker.viewFactory.dp(15), 0, forwardChatPicker.viewFactory.dp(15), 0);
            // Only the pill matching filterLabel is highlighted. Clicking any pill passes its raw
            // key, not the shown label, to ActionClickListener, so the all-chats entry stays
            // empty.
            labelView.setBackground(Intrinsics.areEqual(forwardChatPicker.filterLabel, str) ? AppUtils.createRoundedDrawable(forwardChatPicker.viewFactory, forwardChatPicker.viewFactory.color(2131034901)) : null);
            labelView.setTextColor(forwardChatPicker.viewFactory.color(Intrinsics.areEqual(forwardChatPicker.filterLabel, str) ? 2131034137 : 2131034882));
            labelView.setOnClickListener(new ActionClickListener(9, forwardChatPicker, str));
            folderPillView.getLabels().addView(labelView, new LinearLayout.LayoutParams(-2, -1));
        }
    }

    public final void updateList() {
        // The query is recomputed from the field on every call, so updateList keeps no search
        // state of its own.
        String query = StringsKt.trim((CharSequence) this.searchField.getText().toString()).toString();
        List list = this.chats;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            Chat chat = (Chat) obj;
            // Chats of type system are never offered.
            if (!chat.type.equals("system")) {
                if (this.filterLabel.length() != 0) {
                    // With a folder chosen, only chats whose id is in that folder's list pass, and
                    // a folder missing from chatFolders falls back to CollectionsKt.emptyList().
                    List folderChats = (List) ((AppState) this.activity.getViewModel().getUiState().getValue()).chatFolders.get(this.filterLabel);
                    if (folderChats == null) {
                        folderChats = CollectionsKt.emptyList();
                    }
                    if (!folderChats.contains(chat.id)) {
                        continue;
                    }
                }
                // The title test is skipped when w4.i_2.n0 accepts the query. Otherwise w4.i_2.d0
                // must match the title against it, with true as its third argument.
                if (!StringsKt.isBlank(query) && !StringsKt.contains(chat.title, query, true)) {
                    continue;
                }
                arrayList.add(obj);
            }
        }
        AttachmentListAdapter adapter = this.adapter;
        // The filtered chats are sorted, pinned first and then most recently updated, and replace
        // the adapter's items before refresh, so the empty check below reads the new list.
        Comparator<Object> order = Comparator.comparing(chat -> !((Chat) chat).pinned);
        List sortedChats = CollectionsKt.sortedWith(arrayList, order.thenComparing(chat -> ((Chat) chat).updatedAt, Comparator.reverseOrder()));
        adapter.target = sortedChats;
        adapter.notifyDataSetChanged();
        AppCompatTextView emptyView = this.emptyView;
        emptyView.setVisibility(((List) adapter.target).isEmpty() ? 0 : 8);
        // Visibility 0 is VISIBLE and 8 is GONE. The text separates loading from no match: when
        // chats is empty it says chats are loading, while ten chats that are all filtered out show
        // that none were found.
        emptyView.setText(this.chats.isEmpty() ? "Загружаем чаты…" : "Чаты не найдены");
    }

    /**
     * Loads the chats to offer in the picker's scope; the loader fills chats and redraws the list,
     * or turns the empty view into a retry prompt.
     */
    public final void load() {
        this.emptyView.setText("Загружаем чаты…");
        this.emptyView.setOnClickListener(null);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> ChatListLoaderKt.chatListLoader(this, (Continuation) continuation));
    }

    /** The picker's parts under the names ChatScreen uses while assembling the sheet. */
    public final LinearLayout getContent() {
        return this.root;
    }

    public final ViewFactory getUi() {
        return this.viewFactory;
    }

    public final FolderPillView getFilters() {
        return this.chatFilter;
    }

    public final AppCompatTextView getLoadingView() {
        return this.emptyView;
    }

    public final RecyclerView getList() {
        return this.chatList;
    }

    /** The chats offered before the full list has loaded (the state's recent chats). */
    public final List getRecentChats() {
        return this.chats;
    }

    public final void setRecentChats(List recentChats) {
        this.chats = recentChats;
    }

    public final void refresh() {
        updateList();
    }

    public static final void bindFilters(ForwardChatPicker picker) {
        bindLabels(picker);
    }
}
