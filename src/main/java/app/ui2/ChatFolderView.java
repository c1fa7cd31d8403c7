/*
 * Builds the chat folder pane inside a FrameLayout: a full-size vertical list backed by a
 * ChatListAdapter, with an initially empty text view pinned near the top above it.
 */
package app.ui2;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.RecyclerViewHolder;
import app.mail.ActionDispatcher;
import app.serial.ViewFactory;
import app.widget.AppTextView;

// chat folder pane: folder list with a text view laid over its top
public final class ChatFolderView extends RecyclerViewHolder {
    public final ChatListAdapter adapter;
    public final RecyclerView recyclerView;
    public final AppTextView label;

    public ChatFolderView(final ChatListView chatListView, final FrameLayout frameLayout) {
        super(frameLayout);
        ChatListAdapter chatListAdapter = new ChatListAdapter(chatListView);
        this.adapter = chatListAdapter;

        RecyclerView recyclerView = new RecyclerView(chatListView.activity, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setAdapter(chatListAdapter);
        // Without an item animator, adapter updates redraw at once with no change animations.
        recyclerView.setItemAnimator(null);
        // 2 is OVER_SCROLL_NEVER.
        recyclerView.setOverScrollMode(2);
        recyclerView.setTag("chat_folder_list");
        ViewFactory viewFactory = chatListView.uiFactory;
        // A 51 dp top padding leaves room above the first row, and the bottom padding takes the
        // ChatListView's pendingCount value; with clipToPadding off, rows still scroll through
        // both padded areas.
        recyclerView.setPadding(0, viewFactory.dp(51), 0, chatListView.pendingCount);
        recyclerView.setClipToPadding(false);
        this.recyclerView = recyclerView;

        AppTextView labelView = viewFactory.textView("");
        this.label = labelView;

        final ActionDispatcher actionDispatcher = new ActionDispatcher(13, chatListView, this);
        final o4.o_2 booleanHolder = new o4.o_2();
        recyclerView.j(new com.google.android.material.datepicker.i_2(booleanHolder, actionDispatcher, chatListView));
        frameLayout.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 48 is Gravity.TOP; the label is added
        // after the list, so it draws above it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 48);
        layoutParams.topMargin = viewFactory.dp(64);
        frameLayout.addView(labelView, layoutParams);
    }
}
