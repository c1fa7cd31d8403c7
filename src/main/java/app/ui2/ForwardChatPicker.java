/*
 * Chat picker for forwarding, built in code as a column holding a search field, folder pills, a
 * chat list and an empty-state text. Chats are kept in chats and the chosen folder in filterLabel.
 * updateList filters and sorts them into ForwardChatAdapter's items, and access$bindLabels
 * rebuilds the folder pills. Both read AppState from the state flow's current value at call time,
 * and the picker creates its own coroutine scope.
 */
package app.ui2;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call.AppUtils;
import app.helpdesk.Chat;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.sort.ComparatorKey;
import chat.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class ForwardChatPicker {
    public final MainActivity a;
    public final ForwardChatAdapter adapter;
    public final FolderPillView chatFilter;
    public final RecyclerView chatList;
    public List chats;
    public Dialog dialog;
    public final q.Z_2 empty;
    public String filterLabel;
    public final ViewFactory h;
    public final EditText searchField;
    public final D4.e_2 scope;
    public final LinearLayout root;
    public final ResultMapper source;

    public ForwardChatPicker(MainActivity mainActivity, ResultMapper resultMapper) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.a = mainActivity;
        this.source = resultMapper;
        this.h = new ViewFactory(mainActivity, 5);
        ViewFactory viewFactory = this.h;
        LinearLayout column = viewFactory.createColumn(0);
        column.setTag("forward_chat_picker");
        column.setBackgroundColor(viewFactory.color(2131034142));
        this.root = column;
        y4.v0_2 job = y4.y_2.d();
        F4.e_2 dispatcher = y4.I_2.a;
        this.scope = y4.y_2.b(MessageUtils.plusContext(job, D4.p_2.a.l));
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
        q.Z_2 emptyView = ViewFactory.createTextView(viewFactory, "Загружаем чаты…", 14, true, false, 8);
        emptyView.setGravity(17);
        emptyView.setPadding(viewFactory.dp(16), viewFactory.dp(18), viewFactory.dp(16), viewFactory.dp(18));
        this.empty = emptyView;
        // An empty filterLabel means no folder filter, and it is shown as the all-chats pill.
        this.chats = b4.r_2.g;
        this.filterLabel = "";
        this.adapter = new ForwardChatAdapter(this);
    }

    public static final void access$bindLabels(ForwardChatPicker forwardChatPicker) {
        FolderPillView folderPillView = forwardChatPicker.chatFilter;
        folderPillView.getLabels().removeAllViews();
        // The single empty entry adds the unfiltered choice alongside the folder names from
        // chatFolders.
        List allChats = AppUtils.toSingletonList("");
        for (String str : (List<String>) b4.i_2.r0(((AppState) forwardChatPicker.a.getViewModel().state.flow.getValue()).chatFolders.keySet(), allChats)) {
            String label = str.length() == 0 ? "Все" : str;
            q.Z_2 labelView = ViewFactory.createTextView(forwardChatPicker.h, label, 14, false, true, 4);
            labelView.setGravity(17);
            labelView.setPadding(forwardChatPicker.h.dp(15), 0, forwardChatPicker.h.dp(15), 0);
            // Only the pill matching filterLabel is highlighted. Clicking any pill passes its raw
            // key, not the shown label, to ActionClickListener, so the all-chats entry stays
            // empty.
            labelView.setBackground(Intrinsics.areEqual(forwardChatPicker.filterLabel, str) ? AppUtils.createRoundedDrawable(forwardChatPicker.h, forwardChatPicker.h.color(2131034901)) : null);
            labelView.setTextColor(forwardChatPicker.h.color(Intrinsics.areEqual(forwardChatPicker.filterLabel, str) ? 2131034137 : 2131034882));
            labelView.setOnClickListener(new ActionClickListener(9, forwardChatPicker, str));
            folderPillView.getLabels().addView(labelView, new LinearLayout.LayoutParams(-2, -1));
        }
    }

    public final void updateList() {
        // The query is recomputed from the field on every call, so updateList keeps no search
        // state of its own.
        String query = w4.i_2.I0(this.searchField.getText().toString()).toString();
        List list = this.chats;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            Chat chat = (Chat) obj;
            // Chats of type system are never offered.
            if (!chat.type.equals("system")) {
                if (this.filterLabel.length() != 0) {
                    // With a folder chosen, only chats whose id is in that folder's list pass, and
                    // a folder missing from chatFolders falls back to b4.r_2.g.
                    List folderChats = (List) ((AppState) this.a.getViewModel().state.flow.getValue()).chatFolders.get(this.filterLabel);
                    if (folderChats == null) {
                        folderChats = b4.r_2.g;
                    }
                    if (!folderChats.contains(chat.id)) {
                        continue;
                    }
                }
                // The title test is skipped when w4.i_2.n0 accepts the query. Otherwise w4.i_2.d0
                // must match the title against it, with true as its third argument.
                if (!w4.i_2.n0(query) && !w4.i_2.d0(chat.title, query, true)) {
                    continue;
                }
                arrayList.add(obj);
            }
        }
        ForwardChatAdapter adapter = this.adapter;
        // The filtered chats are sorted and replace the adapter's items before refresh, so the
        // empty check below reads the new list.
        List sortedChats = b4.i_2.w0(arrayList, new ComparatorKey(6, new ComparatorKey(5, new D0.a_2(14))));
        adapter.items = sortedChats;
        adapter.refresh();
        q.Z_2 emptyView = this.empty;
        emptyView.setVisibility(((List) adapter.items).isEmpty() ? 0 : 8);
        // Visibility 0 is VISIBLE and 8 is GONE. The text separates loading from no match: when
        // chats is empty it says chats are loading, while ten chats that are all filtered out show
        // that none were found.
        emptyView.setText(this.chats.isEmpty() ? "Загружаем чаты…" : "Чаты не найдены");
    }
}
