/*
 * Handles actions on a named chat folder. In mode 0 the second argument is the chosen option
 * index: 0 opens a multi-choice list of all chats, pre-ticked for chats already in the folder and
 * saved through MultiChoiceConfirmListener. Any other index asks for confirmation before deleting
 * the folder. Mode 1 is that confirmation's positive button and launches ChatApiSuspend on the
 * view model with the folder name.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import android.content.DialogInterface;

import app.helpdesk.Chat;
import app.mail.ChatApiSuspend;
import app.mail.MainViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FolderDialogClickListener implements Function2 {
    public final ChatListView owner;
    public final String folderName;
    public final int mode;

    public FolderDialogClickListener(ChatListView ChatListView2, String str, int mode) {
        this.mode = mode;
        this.owner = ChatListView2;
        this.folderName = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DialogInterface dialogInterface = (DialogInterface) obj;
        switch (mode) {
            case 0:
                int intValue = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");

                ChatListView ChatListView2 = owner;
                final String str = folderName;

                if (intValue == 0) {
                    // Edit which chats belong to the folder
                    List chats = ChatListView2.chatState.chats;
                    // The flags are built in the same order as chats, so booleanArray[i] lines up
                    // with chats.get(i) and with titles[i]; the save listener relies on this
                    // shared ordering.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(chats, 10));
                    Iterator it = chats.iterator();
                    while (it.hasNext()) {
                        Chat chat = (Chat) it.next();
                        // Membership is looked up again for each chat. A folder name missing from
                        // the map falls back to the CollectionsKt.emptyList() list instead of null.
                        List list = (List) ChatListView2.chatState.chatFolders.get(str);
                        if (list == null) {
                            list = CollectionsKt.emptyList();
                        }
                        // Membership is tested by chat id: a folder holding ids [3, 7] ticks only
                        // the chats whose id is 3 or 7.
                        arrayList.add(Boolean.valueOf(list.contains(Integer.valueOf(chat.id))));
                    }
                    final boolean[] booleanArray = CollectionsKt.toBooleanArray(arrayList);

                    DialogBuilder builder = new DialogBuilder(ChatListView2.activity);
                    builder.title = "Чаты в папке";

                    ArrayList titles = new ArrayList(CollectionsKt.collectionSizeOrDefault(chats, 10));
                    Iterator iterator = chats.iterator();
                    while (iterator.hasNext()) {
                        titles.add(((Chat) iterator.next()).title);
                    }
                    CharSequence[] elements = (CharSequence[]) titles.toArray(new String[0]);
                    // The same array instance goes to the item listener, the builder and the save
                    // listener.
                    CheckedItemListener checkedListener = new CheckedItemListener(0, booleanArray);
                    Intrinsics.checkNotNullParameter(elements, "labels");
                    builder.items = elements;
                    builder.checkedItems = booleanArray;
                    builder.onItemClick = checkedListener;

                    builder.setNegativeButton("Отмена", null);
                    builder.setPositiveButton("Сохранить", new MultiChoiceConfirmListener(
                            ChatListView2, str, chats, booleanArray
                    ));
                    builder.show();
                }
                else {
                    DialogBuilder builder2 = new DialogBuilder(ChatListView2.activity);
                    // The Russian text means "Delete folder?" and "Chats and messages will stay in
                    // place".
                    builder2.title = "Удалить папку?";
                    builder2.message = "Чаты и сообщения останутся на месте.";

                    builder2.setNegativeButton("Отмена", null);
                    // The delete button reuses this class in mode 1 with the same folder name.
                    builder2.setPositiveButton("Удалить", new FolderDialogClickListener(ChatListView2, str, 1));
                    builder2.show();
                }
                return Unit.INSTANCE;

            default:
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                MainViewModel viewModel = this.owner.activity.getViewModel();
                List list2 = CollectionsKt.emptyList();
                String str2 = this.folderName;
                Intrinsics.checkNotNullParameter(str2, "name");

                // The name is checked and passed together with the CollectionsKt.emptyList() list and true to
                // ChatApiSuspend, which the view model launches.
                viewModel.runAction(new ChatApiSuspend(1, viewModel, str2, list2, true));
                return Unit.INSTANCE;
        }
    }
}
