/*
 * Dialog that previews a chat's recent messages, with a note that opening it does not mark
 * anything read. The constructor builds the whole view tree at once: a header with the title and a
 * close button, the note, a loading label, the message list and an action row. It also creates a
 * coroutine scope for the dialog and registers a DismissCleanupListener that runs when the dialog
 * closes. The adapter is set up from the current account and the chat type before it is attached
 * to the list.
 */
package app.ui2;

import kotlinx.coroutines.Job;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.DispatchAction;
import app.helpdesk.Account;
import app.helpdesk.Chat;
import app.mail.ActionDispatcher;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import androidx.appcompat.widget.AppCompatTextView;
import chat.util.MessageUtils;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

public final class ChatPreviewDialog extends Dialog {
    public final MainActivity activity;
    public final Chat chat;
    public final DispatchAction onAction;
    public final ViewFactory helper;
    /** The same factory as helper, under the name the bubble click listener reads. */
    public final ViewFactory viewFactory;
    public final CoroutineScope scope;
    public final MessageListAdapter adapter;
    public final RecyclerView messageList;
    public final AppCompatTextView loadingView;

    public ChatPreviewDialog(MainActivity activity, Chat chat, DispatchAction dispatchAction) {
        super(activity);
        this.activity = activity;
        this.chat = chat;
        this.onAction = dispatchAction;
        this.helper = new ViewFactory(activity, 5);
        this.viewFactory = this.helper;
        CompletableJob job = SupervisorKt.SupervisorJob((Job) null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // The scope is built from a new job joined with the Dispatchers.getMain().l context, so it belongs to
        // this dialog alone.
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
        LinearLayout column = this.helper.createColumn(12);
        MessageListAdapter messageListAdapter = new MessageListAdapter(activity, true, false);
        // The username comes from the current value of the app state flow, read once here; later
        // account changes do not reach this adapter.
        Account account = ((AppState) activity.getViewModel().getUiState().getValue()).account;
        String username;
        if (account != null) {
            username = account.username;
        } else {
            username = null;
        }
        // A missing account or username becomes an empty string, so the adapter never holds null.
        messageListAdapter.currentUsername = username == null ? "" : username;
        // Avatars appear only for chats whose type is exactly "group"; chat.type must not be null
        // here.
        messageListAdapter.showAvatars = chat.type.equals("group");
        this.adapter = messageListAdapter;
        RecyclerView recyclerView = new RecyclerView(activity, null);
        // A vertical LinearLayoutManager for the message list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        // A null item animator turns off RecyclerView's change animations for this list.
        recyclerView.setItemAnimator(null);
        recyclerView.setTag("chat_preview_messages");
        recyclerView.setClipToPadding(false);
        this.messageList = recyclerView;
        this.loadingView = ViewFactory.createText$default(this.helper, "Загружаем сообщения…", 13, true, false, 8);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.helper.color(R.color.background));
        gradientDrawable.setCornerRadius(this.helper.dp(24));
        column.setBackground(gradientDrawable);
        ViewGroup headerRow = this.helper.createRow();
        TextView titleView = ViewFactory.createText$default(this.helper, chat.title, 19, false, true, 4);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title all space left by the close button, and long
        // titles end in an ellipsis on one line.
        headerRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        headerRow.addView(MessageUtils.createIconButton(this.helper, "Закрыть предпросмотр", R.drawable.ic_close, new DialogAction(this, 0)));
        column.addView(headerRow);
        column.addView(ViewFactory.createText$default(this.helper, "Предпросмотр · без отметки о прочтении", 11, true, false, 8));
        column.addView(this.loadingView);
        // Height 0 with weight 1 lets the list fill the vertical space between the labels and the
        // action row.
        column.addView(this.messageList, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        ViewGroup actionRow = this.helper.createRow();
        // Codes 0 and 1 of DialogAction separate the close button from the open-chat button.
        actionRow.addView(AppUtils.createIconButton(this.helper, "Открыть чат", R.drawable.ic_arrow, new DialogAction(this, 1)), new LinearLayout.LayoutParams(0, -2, 1.0f));
        actionRow.addView(MessageUtils.createIconButton(this.helper, "Действия с чатом", R.drawable.ic_settings, new ActionDispatcher(11, this, actionRow)));
        column.addView(actionRow);
        setContentView(column);
        setOnDismissListener(new DismissCleanupListener(2, this));
    }

    /**
     * Called once the adapter has applied a loaded message list; the preview opens at the newest
     * message, which is the last row.
     */
    public final void onMessagesSubmitted(java.util.List messages) {
        if (!messages.isEmpty()) {
            this.messageList.scrollToPosition(messages.size() - 1);
        }
    }
}
