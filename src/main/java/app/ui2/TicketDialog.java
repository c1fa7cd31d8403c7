/*
 * Shows a dialog for one helpdesk ticket and, for administrators with the "tickets.manage"
 * permission, the controls to act on it. The constructor builds a fixed header, a status line and
 * a scrolling details column. render is then called with each new AppState. It fills that column,
 * or only re-enables its controls when nothing shown has changed. addFilterRow adds a
 * spinner-and-button card for reassigning or redirecting, and records both controls in
 * actionViews. That list lets a later render toggle them from the busy flag without a rebuild.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import a.PriorityFormatter;
import kotlin.Pair;
import app.helpdesk.Account;
import app.helpdesk.ChatOption;
import app.helpdesk.Ticket;
import app.helpdesk.TicketManagement;
import app.helpdesk.TicketOptions;
import app.helpdesk.TicketThread;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import chat.util.MessageUtils;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.widget.AppCompatTextView;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.text.StringsKt;

public final class TicketDialog extends Dialog {
    public final MainActivity activity;
    public final ViewFactory builder;
    /**
     * Holds the list of ticket, management data, options and account from the last full rebuild,
     * despite its name. render compares against it to choose between a rebuild and a refresh of
     * enabled states.
     */
    public List categories;
    public final LinearLayout detailsContainer;
    public final AppCompatTextView statusView;
    /**
     * Every interactive control added during the last rebuild, cleared at the start of each
     * rebuild so stale views are not toggled.
     */
    public final ArrayList actionViews;
    /**
     * Keyed by action key ("assign", "department"). addFilterRow prefers a value stored here over
     * the ticket's current value when picking the spinner's initial item.
     */
    public final LinkedHashMap selectedValues;

    public TicketDialog(MainActivity mainActivity) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.activity = mainActivity;
        ViewFactory viewFactory = new ViewFactory(mainActivity, 5);
        this.builder = viewFactory;
        this.detailsContainer = viewFactory.createColumn(18);
        this.actionViews = new ArrayList();
        AppCompatTextView appTextViewCreateText = ViewFactory.createText(viewFactory, "", 13, true, false, 8);
        // Starts GONE and stays hidden until render has an error to show.
        appTextViewCreateText.setVisibility(8);
        appTextViewCreateText.setPadding(viewFactory.dp(18), viewFactory.dp(8), viewFactory.dp(18), viewFactory.dp(8));
        this.statusView = appTextViewCreateText;
        this.selectedValues = new LinkedHashMap();
        LinearLayout linearLayoutCreateColumn = viewFactory.createColumn(0);
        linearLayoutCreateColumn.setBackgroundColor(viewFactory.color(2131034901));
        LinearLayout linearLayoutCreateRow = viewFactory.createRow();
        linearLayoutCreateRow.setPadding(viewFactory.dp(16), viewFactory.dp(8), viewFactory.dp(6), viewFactory.dp(8));
        linearLayoutCreateRow.addView(ViewFactory.createText(viewFactory, "Заявка", 18, false, true, 4), new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayoutCreateRow.addView(MessageUtils.createIconButton(viewFactory, "Закрыть управление заявкой", 2131165376, new DismissOrTakeAction(this, 1)));
        linearLayoutCreateColumn.addView(linearLayoutCreateRow);
        linearLayoutCreateColumn.addView(this.statusView);
        // Height 0 with weight 1 makes the scrolling details take all the space left under the
        // header row and status line.
        linearLayoutCreateColumn.addView(viewFactory.createScroll(this.detailsContainer), new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(linearLayoutCreateColumn);
    }

    /**
     * Adds a titled card holding a spinner of options and a button that runs MultiActionRunnable
     * with the spinner, the action key and the field name. The spinner and button are appended to
     * actionViews so render can enable or disable them later.
     */
    public static final void addFilterRow(TicketDialog ticketDialog, AppState appState, String title, List options, String currentValue, String actionKey, String fieldName, String buttonText) {
        // An empty list adds nothing, so callers pass an empty list when management data is
        // missing.
        if (options.isEmpty()) {
            return;
        }
        ViewGroup linearLayout = ticketDialog.builder.createColumn(10);
        linearLayout.addView(ViewFactory.createText(ticketDialog.builder, title, 13, true, false, 8));
        MainActivity mainActivity = ticketDialog.activity;
        ThemedSpinner spinner = new ThemedSpinner(mainActivity);
        spinner.setAdapter(new ArrayAdapter(mainActivity, 2131427357, options));
        Iterator it = options.iterator();
        int i = 0;
        // Finds the index of the first option whose key equals the stored selection, or
        // currentValue if none is stored. For example, with keys ["a","b","c"], nothing stored for
        // actionKey and currentValue "b", the index is 1.
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            String key = ((ChatOption) it.next()).key;
            String str5 = (String) ticketDialog.selectedValues.get(actionKey);
            if (str5 == null) {
                str5 = currentValue;
            }
            if (Intrinsics.areEqual(key, str5)) {
                break;
            }
            i++;
        }
        // A key with no matching option falls back to the first item.
        spinner.setSelection(i < 0 ? 0 : i);
        spinner.setOnItemSelectedListener(new FilterSelectionListener(1, ticketDialog, options, actionKey));
        ViewFactory viewFactory2 = ticketDialog.builder;
        ViewGroup linearLayout2 = viewFactory2.createRow();
        linearLayout2.addView(spinner, new LinearLayout.LayoutParams(0, viewFactory2.dp(48), 1.0f));
        MaterialButton materialButton = viewFactory2.createButton(buttonText, false, new MultiActionRunnable(options, spinner, ticketDialog, actionKey, fieldName, 2));
        // The button starts disabled while a request is in progress. Later renders with unchanged
        // data toggle it through actionViews.
        materialButton.setEnabled(!appState.busy);
        materialButton.setTextSize(12.0f);
        materialButton.setMinWidth(0);
        materialButton.setMinimumWidth(0);
        materialButton.setPadding(viewFactory2.dp(8), 0, viewFactory2.dp(8), 0);
        linearLayout2.addView(materialButton, new LinearLayout.LayoutParams(viewFactory2.dp(112), -2));
        linearLayout.addView(linearLayout2);
        ArrayList actionViews = ticketDialog.actionViews;
        actionViews.add(spinner);
        actionViews.add(materialButton);
        ticketDialog.detailsContainer.addView(viewFactory2.createCard(linearLayout, null));
    }

    public final void render(AppState appState) {
        Intrinsics.checkNotNullParameter(appState, "state");
        AppCompatTextView appTextView = this.statusView;
        boolean busy = appState.busy;
        if (busy) {
            appTextView.setVisibility(8);
        } else {
            String str = appState.error;
            if (str != null) {
                appTextView.setText(str);
                appTextView.setVisibility(0);
            } else {
                appTextView.setVisibility(8);
            }
        }
        TicketThread ticketThread = appState.thread;
        if (ticketThread == null) {
            return;
        }
        Account account = appState.account;
        if (account == null) {
            return;
        }
        Ticket ticket = ticketThread.ticket;
        TicketManagement ticketManagement = ticketThread.management;
        TicketOptions ticketOptions = appState.options;
        List listAsList = CollectionsKt.listOf(new Object[]{ticket, ticketManagement, ticketOptions, account});
        // Rebuild the details only when the shown data changed; otherwise just refresh the enabled state.
        boolean zAreEqual = Intrinsics.areEqual(this.categories, listAsList);
        ArrayList arrayList = this.actionViews;
        if (zAreEqual) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((View) it.next()).setEnabled(!busy);
            }
            return;
        }
        // The snapshot is stored before rebuilding, so the next render with equal data only
        // toggles enabled states.
        this.categories = listAsList;
        LinearLayout linearLayout = this.detailsContainer;
        // Old views and their action-view entries are removed together, keeping actionViews in
        // step with what is on screen.
        linearLayout.removeAllViews();
        arrayList.clear();
        linearLayout.addView(ViewFactory.createText(this.builder, ticket.title, 22, false, true, 4));
        String status = ticket.status;
        String statusText = MessageUtils.translateStatus(status);
        linearLayout.addView(ViewFactory.createText(this.builder, "#" + ticket.id + " · " + statusText, 12, true, false, 8));
        ViewFactory viewFactory = this.builder;
        linearLayout.addView(viewFactory.createSpacer(16));
        String category = ticket.category;
        // Shows the category's label instead of its raw key when the options list has a matching
        // entry. For example, with category "net" and an option ("net", "Network"), "Network" is
        // shown. A missing match or null label keeps the key.
        if (ticketOptions != null) {
            Iterator it2 = ticketOptions.categories.iterator();
            Object found;
            do {
                if (!it2.hasNext()) {
                    found = null;
                    break;
                }
                found = it2.next();
            } while (!Intrinsics.areEqual(((ChatOption) found).key, category));
            ChatOption chatOption = (ChatOption) found;
            if (chatOption != null) {
                String label = chatOption.label;
                if (label != null) {
                    category = label;
                }
            }
        }
        String assignee2 = ticket.assignee;
        // Each pair becomes one "label: value" line. A blank assignee is shown with the
        // placeholder text.
        List listAsList2 = CollectionsKt.listOf(new Pair[]{new Pair("Категория", category), new Pair("Приоритет", PriorityFormatter.format(ticket.priority)), new Pair("Автор", ticket.author), new Pair("Площадка", ticket.site), new Pair("Исполнитель", StringsKt.isBlank(assignee2) ? "Не назначен" : assignee2), new Pair("Создана", MessageUtils.formatTimestamp(ticket.createdAt))});
        for (Pair pair : (List<Pair>) listAsList2) {
            String str4 = ((String) pair.getFirst()) + ": " + ((String) pair.getSecond());
            FormatUtils.addWithSpacing(linearLayout, ViewFactory.createText(this.builder, str4, 14, true, false, 8), viewFactory, 8);
        }
        FormatUtils.addWithSpacing(linearLayout, ViewFactory.createText(this.builder, FormatUtils.formatCount(ticketThread.files.size(), "Вложений: "), 13, true, false, 8), viewFactory, 16);
        FormatUtils.addWithSpacing(linearLayout, ViewFactory.createText(this.builder, "Описание", 15, false, true, 4), viewFactory, 6);
        String str7 = ticket.description;
        // A blank description is replaced by a placeholder, so the selectable text view is never
        // empty.
        if (StringsKt.isBlank(str7)) {
            str7 = "Описание не указано";
        }
        AppCompatTextView appTextViewCreateText = ViewFactory.createText(this.builder, str7, 15, false, false, 12);
        appTextViewCreateText.setTextIsSelectable(true);
        FormatUtils.addWithSpacing(linearLayout, appTextViewCreateText, viewFactory, 24);
        // Management controls appear only when both the role and the permission check pass.
        // Otherwise no actions are added and actionViews stays empty.
        if (account.role.equals("admin") && account.hasPermission("tickets.manage")) {
            ViewGroup target;
            if (!status.equals("resolved")) {
                // The take-in-work button is offered only while nobody is assigned and the ticket
                // is not resolved.
                if (StringsKt.isBlank(assignee2)) {
                    MaterialButton materialButtonCreateIconButton = AppUtils.createIconButton(viewFactory, "Взять в работу", 2131165423, new DismissOrTakeAction(this, 0));
                    linearLayout.addView(materialButtonCreateIconButton, new LinearLayout.LayoutParams(-1, -2));
                    arrayList.add(materialButtonCreateIconButton);
                    linearLayout.addView(viewFactory.createSpacer(12));
                }
                ArrayList techs = ticketManagement != null ? ticketManagement.assignees : null;
                EmptyList emptyList = EmptyList.INSTANCE;
                target = linearLayout;
                // A null assignee or department list becomes EmptyList, which makes addFilterRow
                // add nothing.
                addFilterRow(this, appState, "Исполнитель", techs == null ? emptyList : techs, assignee2, "assign", "assignee", "Переназначить");
                ArrayList departments = ticketManagement != null ? ticketManagement.departments : null;
                addFilterRow(this, appState, "Отдел", departments == null ? emptyList : departments, ticket.department, "department", "roleKey", "Перенаправить");
            } else {
                target = linearLayout;
            }
            String str;
            // A resolved ticket can only be reopened; any other status offers closing.
            if (status.equals("resolved")) {
                str = "reopen";
            } else {
                str = "close";
            }
            // Close is always offered for unresolved tickets. Reopen needs options loaded and
            // allowReopen set.
            if (!str.equals("reopen") || (ticketOptions != null && ticketOptions.allowReopen)) {
                MaterialButton materialButtonCreateButton = viewFactory.createButton(str.equals("reopen") ? "Переоткрыть заявку" : "Закрыть заявку", true, new ActionTask(13, this, str));
                materialButtonCreateButton.setBackgroundTintList(ColorStateList.valueOf(viewFactory.color(str.equals("close") ? 2131034176 : 2131034174)));
                target.addView(materialButtonCreateButton, new LinearLayout.LayoutParams(-1, -2));
                arrayList.add(materialButtonCreateButton);
            }
            // Sets the enabled state of every control just added from the busy flag.
            Iterator it3 = arrayList.iterator();
            while (it3.hasNext()) {
                ((View) it3.next()).setEnabled(!busy);
            }
        }
    }
}
