/*
 * Handles actions on a named chat folder. In mode 0 the second argument is the chosen option
 * index: 0 opens a multi-choice list of all chats, pre-ticked for chats already in the folder and
 * saved through MultiChoiceConfirmListener. Any other index asks for confirmation before deleting
 * the folder. Mode 1 is that confirmation's positive button and launches ChatApiSuspend on the
 * view model with the folder name.
 */
package app.ui2;

import android.content.DialogInterface;

import app.helpdesk.Chat;
import app.mail.ChatApiSuspend;
import app.mail.MainViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderDialogClickListener implements n4.p_2 {
    public final ChatListView owner;
    public final String folderName;
    public final int mode;

    public FolderDialogClickListener(ChatListView ChatListView2, String str, int mode) {
        this.mode = mode;
        this.owner = ChatListView2;
        this.folderName = str;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        DialogInterface dialogInterface = (DialogInterface) obj;
        switch (mode) {
            case 0:
                int intValue = ((Integer) obj2).intValue();
                o4.h_2.e(dialogInterface, "<unused var>");

                ChatListView ChatListView2 = owner;
                final String str = folderName;

                if (intValue == 0) {
                    // Edit which chats belong to the folder
                    List chats = ChatListView2.chatState.chats;
                    // The flags are built in the same order as chats, so booleanArray[i] lines up
                    // with chats.get(i) and with titles[i]; the save listener relies on this
                    // shared ordering.
                    ArrayList arrayList = new ArrayList(b4.k_2.X(chats, 10));
                    Iterator it = chats.iterator();
                    while (it.hasNext()) {
                        Chat chat = (Chat) it.next();
                        // Membership is looked up again for each chat. A folder name missing from
                        // the map falls back to the b4.r_2.g list instead of null.
                        List list = (List) ChatListView2.chatState.folders.get(str);
                        if (list == null) {
                            list = b4.r_2.g;
                        }
                        // Membership is tested by chat id: a folder holding ids [3, 7] ticks only
                        // the chats whose id is 3 or 7.
                        arrayList.add(Boolean.valueOf(list.contains(Integer.valueOf(chat.id))));
                    }
                    final boolean[] booleanArray = b4.i_2.y0(arrayList);

                    AlertDialogBuilder builder = new AlertDialogBuilder(ChatListView2.activity);
                    builder.title = "Чаты в папке";

                    ArrayList titles = new ArrayList(b4.k_2.X(chats, 10));
                    Iterator iterator = chats.iterator();
                    while (iterator.hasNext()) {
                        titles.add(((Chat) iterator.next()).title);
                    }
                    CharSequence[] elements = (CharSequence[]) titles.toArray(new String[0]);
                    // The same array instance goes to the item listener, the builder and the save
                    // listener.
                    CheckedItemsListener checkedListener = new CheckedItemsListener(0, booleanArray);
                    o4.h_2.e(elements, "labels");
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
                    AlertDialogBuilder builder2 = new AlertDialogBuilder(ChatListView2.activity);
                    // The Russian text means "Delete folder?" and "Chats and messages will stay in
                    // place".
                    builder2.title = "Удалить папку?";
                    builder2.message = "Чаты и сообщения останутся на месте.";

                    builder2.setNegativeButton("Отмена", null);
                    // The delete button reuses this class in mode 1 with the same folder name.
                    builder2.setPositiveButton("Удалить", new FolderDialogClickListener(ChatListView2, str, 1));
                    builder2.show();
                }
                return a4.y_2.a;

            default:
                o4.h_2.e(dialogInterface, "<unused var>");
                MainViewModel viewModel = this.owner.activity.getViewModel();
                List list2 = b4.r_2.g;
                String str2 = this.folderName;
                o4.h_2.e(str2, "name");

                // The name is checked and passed together with the b4.r_2.g list and true to
                // ChatApiSuspend, which the view model launches.
                viewModel.launch(new ChatApiSuspend(viewModel, str2, list2, true, null, 1));
                return a4.y_2.a;
        }
    }
}
