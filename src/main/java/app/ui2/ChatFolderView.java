/*
 * Builds the chat folder pane inside a FrameLayout: a full-size vertical list backed by a
 * ChatListAdapter, with an initially empty text view pinned near the top above it.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mail.ActionDispatcher;
import app.serial.ViewFactory;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Ref;

// chat folder pane: folder list with a text view laid over its top
public final class ChatFolderView extends RecyclerView.ViewHolder {
    public final ChatListAdapter adapter;
    public final RecyclerView list;
    public final AppCompatTextView label;

    public ChatFolderView(final ChatListView chatListView, final FrameLayout frameLayout) {
        super(frameLayout);
        ChatListAdapter chatListAdapter = new ChatListAdapter(chatListView);
        this.adapter = chatListAdapter;

        RecyclerView recyclerView = new RecyclerView(chatListView.activity, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(chatListView.activity));
        recyclerView.setAdapter(chatListAdapter);
        // Without an item animator, adapter updates redraw at once with no change animations.
        recyclerView.setItemAnimator(null);
        // 2 is OVER_SCROLL_NEVER.
        recyclerView.setOverScrollMode(2);
        recyclerView.setTag("chat_folder_list");
        ViewFactory viewFactory = chatListView.ui;
        // A 51 dp top padding leaves room above the first row, and the bottom padding takes the
        // ChatListView's pendingCount value; with clipToPadding off, rows still scroll through
        // both padded areas.
        recyclerView.setPadding(0, viewFactory.dp(51), 0, chatListView.bottomInset);
        recyclerView.setClipToPadding(false);
        this.list = recyclerView;

        AppCompatTextView labelView = viewFactory.textView("");
        this.label = labelView;

        final ActionDispatcher actionDispatcher = new ActionDispatcher(13, chatListView, this);
        final Ref.BooleanRef booleanHolder = new Ref.BooleanRef();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only the page the pager shows, and only while the pager itself is at rest,
                // moves the new-message button: scrolling down hides it, scrolling up shows it.
                // booleanHolder remembers the last direction, so each change is applied once.
                if (dy == 0 || chatListView.searchMode || !chatListView.selectedIds.isEmpty() || !((Boolean) actionDispatcher.invoke())) {
                    return;
                }
                boolean hide = dy > 0;
                if (booleanHolder.element == hide) {
                    return;
                }
                booleanHolder.element = hide;
                chatListView.newMessageShown = !hide;
                View button = chatListView.newMessageButton;
                if (hide) {
                    button.animate().alpha(0f).scaleX(0.6f).scaleY(0.6f).setDuration(150L).withEndAction(new DeferredUiTask(chatListView, 1)).start();
                } else {
                    button.setVisibility(View.VISIBLE);
                    button.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(150L).start();
                }
            }
        });
        frameLayout.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 48 is Gravity.TOP; the label is added
        // after the list, so it draws above it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 48);
        layoutParams.topMargin = viewFactory.dp(64);
        frameLayout.addView(labelView, layoutParams);
    }

    /** This page's position in the folder pager, or -1 while it is not bound. */
    public final int pageIndex() {
        return getBindingAdapterPosition();
    }
}
