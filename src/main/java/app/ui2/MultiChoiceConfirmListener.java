/*
 * Confirm handler for a multi-choice list of chats. When the dialog button fires, it collects the
 * chats whose entry in checked is true, maps them to their ids, and dispatches a ChatApiSuspend
 * carrying the given name through the activity's view model. items and checked are read at click
 * time, so checked must be the array the dialog updates and be at least as long as items.
 */
package app.ui2;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.helpdesk.Chat;
import app.mail.ChatApiSuspend;
import app.mail.MainViewModel;

import ru.elmelia.nativeapp.MainActivity;

public final class MultiChoiceConfirmListener implements Function2 {

    public final ChatListView owner;

    public final String name;

    public final List items;

    public final boolean[] checked;

    public MultiChoiceConfirmListener(ChatListView chatListView, String str, List list, boolean[] zArr) {
        this.owner = chatListView;
        this.name = str;
        this.items = list;
        this.checked = zArr;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        DialogInterface it = (DialogInterface) obj;
        ((Integer) obj2).intValue();
        Intrinsics.checkNotNullParameter(it, "<unused var>");
        MainActivity mainActivity = this.owner.activity;
        MainViewModel viewModel = mainActivity.getViewModel();
        List items = this.items;
        boolean[] checked = this.checked;
        ArrayList arrayList = new ArrayList();
        int i = 0;
        for (Object element : items) {
            int i2 = i + 1;
            // Guards the running index against int overflow on very large iterables.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Index-based filtering: item i is kept exactly when checked[i] is true, so the two
            // lists must stay aligned.
            if (checked[i]) {
                arrayList.add(element);
            }
            i = i2;
        }
        List<Chat> list = arrayList;
        // Sized to the selection; with nothing checked, an empty id list is still dispatched.
        ArrayList chatIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Chat chat : list) {
            chatIds.add(Integer.valueOf(chat.id));
        }
        String name = this.name;
        Intrinsics.checkNotNullParameter(name, "name");
        viewModel.runAction(new ChatApiSuspend(1, viewModel, name, chatIds, false));
        return Unit.INSTANCE;
    }
}
