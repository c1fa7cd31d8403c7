/*
 * Callback with three behaviours chosen by mode, each reading its five untyped slots differently.
 * Mode 0 starts a duty assignment from a dialog. Mode 1 builds and returns a search-result card
 * for a knowledge document. Any other mode stores a spinner choice into a ticket field. The casts
 * depend on the constructor arguments matching the mode; a mismatch throws ClassCastException.
 */
package app.ui2;

import common.Keys;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlinx.coroutines.flow.StateFlow;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.helpdesk.Attachment;
import app.helpdesk.ChatOption;
import app.helpdesk.DutyPerson;
import app.helpdesk.KnowledgeDocument;
import app.mail.AppState;
import app.mail.MainViewModel;
import app.mail.Screen;
import app.mail.TicketFieldUpdater;
import app.serial.ViewFactory;
import app.webrtc.AttachmentUploader;
import chat.util.MessageUtils;

public final class MultiActionRunnable implements Function0 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public MultiActionRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                StyledDialog styledDialog = (StyledDialog) ((Ref.ObjectRef) this.first).element;
                // Nothing happens while the holder's g slot is still null.
                if (styledDialog != null) {
                    DutyCalendarView dutyCalendarView = (DutyCalendarView) this.second;
                    DutyPerson dutyPerson = (DutyPerson) this.fifth;
                    dutyCalendarView.runAssignment(styledDialog, (LinearLayout) this.third, (AppCompatTextView) this.fourth, new AttachmentUploader(dutyCalendarView, dutyPerson, null, 3));
                }
                return Unit.INSTANCE;
            case 1:
                SearchScreen searchScreen = (SearchScreen) this.first;
                ViewGroup content = searchScreen.ui.column(16);
                ViewFactory viewFactory = searchScreen.ui;
                LinearLayout header = viewFactory.row();
                // 16 is Gravity.CENTER_VERTICAL, so the titles and the icon line up vertically.
                header.setGravity(16);
                ViewGroup titles = viewFactory.column(0);
                String title = (String) this.second;
                String documentName = (String) this.third;
                // When w4.i_2.n0 holds for the title, the document name is shown instead. The
                // second, smaller label is added only when o4.h_2.a finds documentName and title
                // differ.
                String shownTitle = StringsKt.isBlank(title) ? documentName : title;
                titles.addView(ViewFactory.label(searchScreen.ui, shownTitle, 17, false, true, 4));
                if (!Intrinsics.areEqual(documentName, title)) {
                    titles.addView(ViewFactory.label(searchScreen.ui, documentName, 13, true, false, 8));
                }
                // Width 0 with weight 1 lets the titles take all the space left beside the icon
                // button.
                header.addView(titles, new LinearLayout.LayoutParams(0, -2, 1.0f));
                Attachment attachment = (Attachment) this.fifth;
                // The icon button and the card each get an ItemDeliveryTask for the same
                // attachment, with mode 0 and mode 1.
                header.addView(MessageUtils.createIconButton(viewFactory, Keys.combine("Открыть документ ", documentName), 2131165379, new ItemDeliveryTask(searchScreen, attachment, 0)));
                content.addView(header);
                String[] details = new String[3];
                details[0] = ((KnowledgeDocument) this.fourth).category;
                String createdAt = MessageUtils.formatTimestamp(attachment.createdAt);
                details[1] = attachment.author;
                details[2] = createdAt;
                Iterable parts = CollectionsKt.listOf(details);
                ArrayList arrayList = new ArrayList();
                // Entries for which w4.i_2.n0 holds are dropped, so with only a category and a
                // date the line reads category · date.
                for (Object part : parts) {
                    if (!StringsKt.isBlank((String) part)) {
                        arrayList.add(part);
                    }
                }
                if (!arrayList.isEmpty()) {
                    content.addView(ViewFactory.label(searchScreen.ui, CollectionsKt.joinToString(arrayList, " \u00b7 ", "", "", -1, "...", null), 12, true, false, 8));
                }
                // Unlike the other modes, this returns the card view, not a4.y_2.a.
                return viewFactory.card(content, new ItemDeliveryTask(searchScreen, attachment, 1));
            default:
                List list = (List) this.first;
                ThemedSpinner themedSpinner = (ThemedSpinner) this.second;
                // Expects the spinner's selected position to index into list.
                String key = ((ChatOption) list.get(themedSpinner.getSelectedItemPosition())).key;
                if (!StringsKt.isBlank(key)) {
                    MainViewModel viewModel = ((TicketDialog) this.third).activity.getViewModel();
                    String fieldName = (String) this.fourth;
                    String fieldTitle = (String) this.fifth;
                    StateFlow state = viewModel.uiState;
                    int ticketId = ((AppState) state.getValue()).route.id;
                    // The update is launched only while the current route is a ticket page;
                    // ticketId comes from that same route.
                    if (((AppState) state.getValue()).route.page == Screen.TICKET) {
                        viewModel.runAction(new TicketFieldUpdater(viewModel, ticketId, fieldName, fieldTitle, key));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
