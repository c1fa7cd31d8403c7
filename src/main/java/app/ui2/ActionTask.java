/*
 * Defers one of several unrelated UI actions behind a no-argument callback. mode picks the action,
 * and owner and runnable are cast to the types that action needs, so each mode must be built with
 * matching objects or invoke fails with ClassCastException. Most modes do a side effect and return
 * Unit; mode 1 instead returns a freshly built View. Several modes collect image attachments and
 * pass them, with the tapped attachment, to the activity's showFileActions, while others open
 * dialogs whose choices go on to DispatchAction.
 */
package app.ui2;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import app.call2.DispatchAction;
import app.helpdesk.Attachment;
import app.helpdesk.MailFolder;
import app.helpdesk.Message;
import app.helpdesk.Ticket;
import ru.elmelia.nativeapp.MainActivity;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;

public final class ActionTask implements Function0 {
    public final int mode;
    public final Object owner;
    public final Object runnable;

    public ActionTask(int mode, Object owner, Object runnable) {
        this.mode = mode;
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object runnable = this.runnable;
        Object owner = this.owner;
        switch (this.mode) {
            case 0:
                ((MainActivity) owner).downloadFile((Attachment) runnable);
                return unit;

            case 1:
                MailListScreen credentialsForm = (MailListScreen) owner;
                ViewFactory viewFactory = credentialsForm.uiBuilder;
                AppState appState = (AppState) runnable;
                // While appState.loading is true, the button shows the loading label and is
                // disabled, so it cannot start a second load. Its click goes to ChatScreenAction
                // mode 1.
                View view = viewFactory.createButton(appState.loading ? "Загружаем…" : "Загрузить ещё", false, new ChatScreenAction(credentialsForm, 1));
                view.setEnabled(!appState.loading);
                return view;
            case 2:
                MainViewModel folderModel = ((MailListScreen) owner).activity.getViewModel();
                folderModel.searchMail((MailFolder) runnable, "", ((AppState) folderModel.uiState.getValue()).mailSite, "");
                return unit;
            case 3:
                MessageAlbumView albumView = (MessageAlbumView) owner;
                MainActivity albumActivity = albumView.activity;
                ArrayList images = new ArrayList<>();
                Iterator iterator = albumView.items.iterator();
                // Only image attachments go into the list, kept in album order; the tapped
                // attachment is passed alongside them.
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (((Attachment) next).isImage()) {
                        images.add(next);
                    }
                }
                Attachment attachment = (Attachment) runnable;
/* Left out of the build: an R8 leftover read of a MainActivity static that no longer exists; the value was never used.
                int albumMode = MainActivity.fileActionsMode;
*/
                albumActivity.showFileActions(images, attachment, null);
                return unit;
            case 4:
                MessageAdapter messageAdapter = (MessageAdapter) owner;
                MainActivity adapterActivity = messageAdapter.activity;
                Iterable currentList = messageAdapter.getCurrentList();
                Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                ArrayList adapterImages = new ArrayList<>();
                for (Message message : (Iterable<Message>) currentList) {
                    Attachment messageAttachment = message.attachment;
                    // Messages with no attachment, or with a non-image one, are skipped, so the
                    // list holds one image per image-bearing message, in list order.
                    if (messageAttachment == null || !messageAttachment.isImage()) {
                        messageAttachment = null;
                    }
                    if (messageAttachment != null) {
                        adapterImages.add(messageAttachment);
                    }
                }
/* Left out of the build: an R8 leftover read of a MainActivity static that no longer exists; the value was never used.
                int adapterMode = MainActivity.fileActionsMode;
*/
                adapterActivity.showFileActions(adapterImages, (Attachment) runnable, null);
                return unit;
            case 5:
                Integer messageId = ((Message) runnable).id;
                ((DismissingSelector) owner).invoke(messageId);
                return unit;
            case 6:
                LinkedHashMap linkedHashMap = (LinkedHashMap) owner;
                // getValue throws NoSuchElementException if the map has no displayName entry. The
                // save is gated only on that field being non-blank, so other fields may be empty.
                EditText editText = (EditText) MapsKt.getValue(linkedHashMap, "displayName");
                Editable text = editText.getText();
                if (text != null && !StringsKt.isBlank(text)) {
                    SettingsScreen settingsScreen = (SettingsScreen) runnable;
                    MainViewModel viewModel = settingsScreen.activity.getViewModel();
                    int mapCapacity = MapsKt.mapCapacity(linkedHashMap.size());
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap<>(mapCapacity);
                    // The new LinkedHashMap keeps every key in the original order, with each text
                    // trimmed; for example, " abc " is saved as "abc".
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        linkedHashMap2.put(entry.getKey(), StringsKt.trim(((EditText) entry.getValue()).getText().toString()).toString());
                    }
                    viewModel.saveProfile(linkedHashMap2);
                } else {
                    // On a blank name nothing is saved; the error is shown on that field and focus
                    // moves to it.
                    editText.setError("Укажите имя и фамилию");
                    editText.requestFocus();
                }
                return unit;
            case 7:
                ((ProfileView) owner).openGalleryItem((Attachment) runnable);
                return unit;
            case 8:
                ServiceMessageView serviceMessageView = (ServiceMessageView) owner;
                String link = (String) runnable;
                Object resolved;
                try {
                    // The URL is resolved synchronously on the calling thread, and any Throwable
                    // is wrapped as a Result failure instead of escaping.
                    resolved = serviceMessageView.activity.getViewModel().repository.api.resolveUrl(link).toString();
                } catch (Throwable th) {
                    resolved = ResultKt.createFailure(th);
                }
                // On failure no link is opened and no error is shown.
                if (!(resolved instanceof Result.Failure)) {
                    serviceMessageView.activity.openLink((String) resolved);
                }
                return unit;
            case 9:
                List list = (List) owner;
                // With fewer than two entries no dialog is shown at all.
                if (list.size() >= 2) {
                    // An empty entry stands for "all sites"
                    ArrayList arrayList = (ArrayList) CollectionsKt.plus((Iterable) list, (Iterable) CollectionsKt.listOf(""));
                    PlannerScreen plannerScreen = (PlannerScreen) runnable;
                    MainActivity plannerActivity = plannerScreen.activity;
                    DialogBuilder dialogBuilder = new DialogBuilder(plannerActivity);
                    dialogBuilder.title = "Площадки";
                    // Labels are built one-for-one from arrayList, with the empty entry shown as
                    // the all-sites label. This keeps a tapped item's index valid in arrayList,
                    // which DispatchAction receives.
                    int capacity = CollectionsKt.collectionSizeOrDefault(arrayList, 10);
                    ArrayList arrayList2 = new ArrayList<>(capacity);
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String label = (String) it.next();
                        if (label.length() == 0) {
                            label = "Все площадки";
                        }
                        arrayList2.add(label);
                    }
                    dialogBuilder.setItems((CharSequence[]) arrayList2.toArray(new String[0]), new DispatchAction(7, plannerScreen, arrayList));
                    // The shown dialog is kept in plannerScreen.taskForm.
                    plannerScreen.taskForm = dialogBuilder.show();
                }
                return unit;
            case 10:
                ((Ref.ObjectRef) owner).element = null;
                Object dateButton = ((Ref.ObjectRef) runnable).element;
                if (dateButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dateButton");
                    throw null;
                }
                ((MaterialButton) (TextView) dateButton).setText("Срок · не задан");
                return unit;
            case 11:
                ((ChatScreen) owner).clearPendingReply();
                // The pending reply is cleared before the dialog cell is checked, so it is cleared
                // even when a missing dialog throws.
                Object dialogRef = ((Ref.ObjectRef) runnable).element;
                if (dialogRef == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                ((Dialog) dialogRef).dismiss();
                return unit;
            // Runs owner's action first, then runnable's, always in that order.
            case 12:
                ((Function0) owner).invoke();
                ((Function0) runnable).invoke();
                return unit;
            case 13:
                TicketDialog ticketDialog = (TicketDialog) owner;
                MainActivity ticketActivity = ticketDialog.activity;
                DialogBuilder dialogBuilder2 = new DialogBuilder(ticketActivity);
                String action = (String) runnable;
                // Only the exact string "reopen" gets the reopen title; any other action gets the
                // close title. Cancel only closes the dialog, while Confirm passes the ticket
                // dialog and action to DispatchAction mode 8.
                dialogBuilder2.title = action.equals("reopen") ? "Переоткрыть заявку?" : "Закрыть заявку?";
                dialogBuilder2.setNegativeButton("Отмена", null);
                dialogBuilder2.setPositiveButton("Подтвердить", new DispatchAction(8, ticketDialog, action));
                dialogBuilder2.show();
                return unit;
            case 14:
                TicketListScreen ticketListScreen = (TicketListScreen) owner;
                // The state is replaced by a copy that carries the new string. Paging then
                // restarts at page 1 before the tabs are restyled and the list redrawn.
                ticketListScreen.filterState = TicketFilters.copy(ticketListScreen.filterState, null, (String) runnable, null, null, null, 0, null, 125);
                ticketListScreen.currentPage = 1;
                ticketListScreen.updateTabStyles();
                ticketListScreen.renderTickets(false);
                return unit;
            default:
                MainViewModel viewModel2 = ((MainActivity) owner).getViewModel();
                Screen screen = Screen.TICKET;
                Ticket ticket = (Ticket) runnable;
                String title = ticket.title;
                int id = ticket.id;
                // Opens the ticket screen with this ticket's id and title.
                viewModel2.navigate(new Route(screen, id, title, null, null, false, null, null, false, 2040));
                return unit;
        }
    }
}
