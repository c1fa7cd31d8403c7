/*
 * One Function0 callback type whose a() runs one of many ChatListView operations, chosen by actionId,
 * so the list can hand out callbacks without a class per action. Most cases act on the owner's
 * selectedIds, chatState or dialogs and return Unit.INSTANCE. Cases 0 and 3 instead return data: the
 * search-mode flag and the chat list. Case 2 builds the selection menu, whose entries are new
 * ChatMenuAction instances for cases 4 to 8, so picking an entry comes back through a() with
 * another id. Case 10 gives NewMessagePage a case-3 instance as its source of chats.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.helpdesk.Account;
import app.helpdesk.ApiRepository;
import app.helpdesk.Chat;
import app.call2.DialogActionListener;
import app.mail.MainViewModel;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class ChatMenuAction implements Function0 {
    /**
     * Values 0 to 12 pick an explicit case; any other value runs the default branch.
     */
    public final int actionId;
    public final ChatListView owner;

    public ChatMenuAction(ChatListView chatListView, int actionId) {
        this.actionId = actionId;
        this.owner = chatListView;
    }

    @Override
    public final Object invoke() {
        int action = this.actionId;
        ChatListView chatListView = this.owner;
        switch (action) {
            case 0:
                return Boolean.valueOf(chatListView.searchMode);
            case 1:
                // The selection is cleared first, and refreshUi then redraws the list and
                // selection bar from the emptied set.
                chatListView.selectedIds.clear();
                chatListView.refreshUi();
                return Unit.INSTANCE;
            case 2:
                ViewGroup viewGroup = chatListView.selectionBar;
                // The popup is anchored to the last child of the selection bar.
                View childAt = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                Iterable chats = chatListView.chatState.chats;
                ArrayList selected = new ArrayList();
                // Selected chats are collected in chatState order by matching Chat.id against
                // selectedIds; ids with no chat in the current list are dropped.
                for (Object item : chats) {
                    if (chatListView.selectedIds.contains(((Chat) item).id)) {
                        selected.add(item);
                    }
                }
                ArrayList items = new ArrayList();
                // Offer pinning if any selected chat is unpinned, otherwise unpinning.
                String pinLabel = "Открепить";
                // With an empty selection no chat is checked, so the unpin label is kept.
                if (!selected.isEmpty()) {
                    Iterator it2 = selected.iterator();
                    while (it2.hasNext()) {
                        if (!((Chat) it2.next()).pinned) {
                            pinLabel = "Закрепить";
                            break;
                        }
                    }
                }
                // The toggle action gets the same selected list that was used to choose its label.
                items.add(new Pair(pinLabel, new ChatFlagToggleAction(chatListView, selected, 2)));
                items.add(new Pair("Добавить в папку", new ChatMenuAction(chatListView, 4)));
                items.add(new Pair("Пометить непрочитанным", new ChatMenuAction(chatListView, 5)));
                items.add(new Pair("Пометить прочитанным", new ChatMenuAction(chatListView, 6)));
                boolean hasSystem = false;
                if (!selected.isEmpty()) {
                    Iterator it3 = selected.iterator();
                    while (it3.hasNext()) {
                        if (((Chat) it3.next()).type.equals("system")) {
                            hasSystem = true;
                            break;
                        }
                    }
                }
                // The clear-history entry is left out if any selected chat has type "system".
                if (!hasSystem) {
                    items.add(new Pair("Очистить историю у меня", new ChatMenuAction(chatListView, 7)));
                }
                boolean hasProtected = false;
                if (!selected.isEmpty()) {
                    Iterator it4 = selected.iterator();
                    while (it4.hasNext()) {
                        if (SetsKt.setOf(new String[]{"system", "saved"}).contains(((Chat) it4.next()).type)) {
                            hasProtected = true;
                            break;
                        }
                    }
                }
                // The delete/leave entry is left out if any selected chat is "system" or "saved".
                // A system chat therefore hides both entries, and a saved chat hides only this
                // one.
                if (!hasProtected) {
                    items.add(new Pair("Удалить / покинуть чат", new ChatMenuAction(chatListView, 8)));
                }
                ArrayList menuItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                Iterator it5 = items.iterator();
                while (it5.hasNext()) {
                    Pair pair = (Pair) it5.next();
                    // Each label and action pair becomes a PopupMenuItem, in the order the entries
                    // were added.
                    menuItems.add(new BlypAction((String) pair.getFirst(), 0, (Function0) pair.getSecond(), 6));
                }
                new ActionMenuPopup(chatListView.activity, childAt, menuItems).show();
                return Unit.INSTANCE;
            case 3:
                return chatListView.chatState.chats;
            case 4:
                List selection = CollectionsKt.toList(chatListView.selectedIds);
                // The folder choices are the keys of chatState.folders, each checked with o4.h_2.a
                // against archiveKey; those for which it returns true are skipped.
                Iterable folderNames = chatListView.chatState.chatFolders.keySet();
                ArrayList folders = new ArrayList();
                for (Object name : folderNames) {
                    if (!Intrinsics.areEqual((String) name, chatListView.archiveKey)) {
                        folders.add(name);
                    }
                }
                DialogBuilder dialogBuilder = new DialogBuilder(chatListView.activity);
                dialogBuilder.title = "Добавить в папку";
                // DialogActionListener gets the filtered folders list together with the owner and
                // the selection, so it can resolve the chosen item.
                dialogBuilder.setItems((CharSequence[]) CollectionsKt.plus(folders, "Новая папка…").toArray(new String[0]), new DialogActionListener(folders, chatListView, selection, 2));
                dialogBuilder.show();
                return Unit.INSTANCE;
            case 5:
                // Cases 5 and 6 differ only in the action key passed to applyAction.
                chatListView.applyAction("unread", false, null);
                return Unit.INSTANCE;
            case 6:
                chatListView.applyAction("read", false, null);
                return Unit.INSTANCE;
            case 7:
                // Cases 7 and 8 only open a confirmation. The "clear" or "leave" key tells
                // showConfirmDialog what to run if the user agrees.
                chatListView.showConfirmDialog("clear", "Очистить историю?", "Сообщения исчезнут только у вас. У собеседников переписка останется.");
                return Unit.INSTANCE;
            case 8:
                chatListView.showConfirmDialog("leave", "Удалить выбранные чаты?", "Личные чаты исчезнут из вашего списка. Из выбранных групп вы выйдете.");
                return Unit.INSTANCE;
            case 9:
                chatListView.showCreateFolderDialog(CollectionsKt.emptyList());
                return Unit.INSTANCE;
            case 10:
                // Any open NewMessagePage is closed before a new one replaces it, so delegate only
                // ever holds the latest page.
                NewMessagePage newMessagePage = chatListView.delegate;
                if (newMessagePage != null) {
                    newMessagePage.closeDialog();
                }
                // The page is given a case-3 callback instead of a list, so each call reads
                // chatState.chats at that moment.
                ChatMenuAction chatsProvider = new ChatMenuAction(chatListView, 3);
                NewMessagePage newMessagePage2 = new NewMessagePage(chatListView.activity, chatsProvider);
                chatListView.delegate = newMessagePage2;
                newMessagePage2.getDialogFrame().show();
                newMessagePage2.getRoot().requestFocus();
                // After the dialog is shown and focused, PollDialogSuspend is started through
                // y4.y_2.y on the page's scope.
                BuildersKt.launch(newMessagePage2.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollDialogSuspend(newMessagePage2));
                return Unit.INSTANCE;
            case 11:
                if (chatListView.searchMode) {
                    chatListView.exitSearch();
                } else {
                    chatListView.startSearch();
                }
                return Unit.INSTANCE;
            case 12:
                // With text in the field, one press clears it; a second press on the now empty
                // field leaves search.
                if (chatListView.searchField.getText().length() == 0) {
                    chatListView.exitSearch();
                } else {
                    chatListView.searchField.getText().clear();
                }
                return Unit.INSTANCE;
            default:
                MainViewModel viewModel = chatListView.activity.getViewModel();
                Account account = chatListView.chatState.account;
                String username;
                if (account != null) {
                    username = account.username;
                } else {
                    username = null;
                }
                // A missing account or username falls back to an empty key string.
                String key = username == null ? "" : username;
                ApiRepository repository = viewModel.repository;
                // The "chat_visits" entry for this account's cache key is removed with apply(),
                // which writes in the background; the list is refreshed straight after.
                repository.context.getSharedPreferences("chat_visits", 0).edit().remove(repository.chatVisitsKey(key)).apply();
                chatListView.refreshUi();
                return Unit.INSTANCE;
        }
    }
}
