/*
 * Callback that receives one loaded section of an employee home screen and rebuilds that section's
 * container, with kind choosing the section: 0 for quick actions, 1 for favourite workspace items,
 * anything else for useful documents. Each branch first calls EmployeeHomeView.isCurrent with the
 * captured ApiClient and Account and leaves the screen untouched when it returns false. A null
 * input is handled in each branch: quick actions show a load button, favourites clear to nothing,
 * and documents show a failure line. Each branch removes all views from its container before
 * adding new ones, so a repeated call replaces the section rather than appending to it.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import a.PriorityFormatter;
import app.helpdesk.Account;
import app.helpdesk.ApiClient;
import app.helpdesk.Attachment;
import app.helpdesk.KnowledgeDocument;
import app.helpdesk.TicketOptions;
import app.helpdesk.TicketQuickAction;
import app.helpdesk.WorkspaceItem;
import app.mail.ActionDispatcher;
import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class EmployeeSectionLoader implements Function1 {
    /**
     * Selects the branch in invoke and with it the argument type: TicketOptions for 0, a List of
     * WorkspaceItem for 1, a List of KnowledgeDocument otherwise.
     */
    public final int kind;
    public final EmployeeHomeView owner;
    /**
     * Captured with data when the loader is made and passed to isCurrent on every call.
     */
    public final ApiClient employee;
    public final Account data;

    public EmployeeSectionLoader(EmployeeHomeView employeeHomeView, ApiClient apiClient, Account account, int i) {
        this.kind = i;
        this.owner = employeeHomeView;
        this.employee = apiClient;
        this.data = account;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // Quick actions, laid out two per row
                TicketOptions options = (TicketOptions) obj;
                ApiClient employee = this.employee;
                Account data = this.data;
                EmployeeHomeView owner = this.owner;
                if (EmployeeHomeView.isCurrent(owner, employee, data)) {
                    // Stored on the owner before drawing, including when it is null.
                    owner.quickActions = options;
                    ViewGroup container = owner.quickActionsContainer;
                    container.removeAllViews();
                    ViewFactory factory = owner.factory;
                    // Null options produce a single button, wired to HomeAction kind 1, in place
                    // of the grid.
                    if (options == null) {
                        container.addView(AppViewUtils.createActionButton(factory,
                                "Загрузить быстрые действия",
                                false, new NavigationAction(owner, 1)));
                    } else {
                        ArrayList actions = options.quickActions;
                        // An empty action list leaves the container empty, with no heading.
                        if (!actions.isEmpty()) {
                            container.addView(ViewFactory.createText(owner.factory,
                                    "Быстрые действия",
                                    21, false, true, 4));
                            container.addView(factory.createSpacer(10));
                            // chunked splits the actions into rows of two, so five actions give
                            // rows of 2, 2 and 1.
                            for (List row : (ArrayList<List>) CollectionsKt.chunked(actions, 2)) {
                                LinearLayout rowLayout = factory.createRow();
                                // Gravity 48 is TOP, and baseline alignment is off so tiles line
                                // up at their tops rather than by text baseline.
                                rowLayout.setGravity(48);
                                rowLayout.setBaselineAligned(false);
                                Iterator iterator = row.iterator();
                                int index = 0;
                                while (iterator.hasNext()) {
                                    Object element = iterator.next();
                                    int next = index + 1;
                                    // A row holds at most two actions, so the index is only ever 0
                                    // or 1 and this guard cannot fire here.
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    TicketQuickAction action = (TicketQuickAction) element;
                                    LinearLayout tile = factory.createColumn(12);
                                    // Tags each tile with the action id; an id of reset gives
                                    // employee_quick_action_reset.
                                    tile.setTag("employee_quick_action_".concat(action.key));
                                    String icon = action.icon;
                                    int iconRes;
                                    // Several icon names share one drawable (wifi and wifi-off,
                                    // folder and folder-key, key and key-round, and so on), and
                                    // any unlisted name gets the fallback drawable.
                                    switch (icon) {
                                        case "wifi-off":
                                            iconRes = 2131165433;
                                            break;
                                        case "folder":
                                            iconRes = 2131165381;
                                            break;
                                        case "laptop":
                                            iconRes = 2131165356;
                                            break;
                                        case "shield":
                                            iconRes = 2131165419;
                                            break;
                                        case "folder-key":
                                            iconRes = 2131165381;
                                            break;
                                        case "mail-plus":
                                            iconRes = 2131165393;
                                            break;
                                        case "key":
                                            iconRes = 2131165388;
                                            break;
                                        case "mail":
                                            iconRes = 2131165393;
                                            break;
                                        case "wifi":
                                            iconRes = 2131165433;
                                            break;
                                        case "phone":
                                            iconRes = 2131165407;
                                            break;
                                        case "key-round":
                                            iconRes = 2131165388;
                                            break;
                                        case "monitor":
                                            iconRes = 2131165356;
                                            break;
                                        case "shield-check":
                                            iconRes = 2131165419;
                                            break;
                                        default:
                                            iconRes = 2131165423;
                                            break;
                                    }
                                    tile.addView(PriorityFormatter.icon(factory, iconRes, false));
                                    tile.addView(factory.createSpacer(8));
                                    String title = action.title;
                                    TextView label = ViewFactory.createText(owner.factory, title, 15, false, true, 4);
                                    // A two-line minimum keeps both tiles in a row the same height
                                    // when only one title wraps.
                                    label.setMinLines(2);
                                    tile.addView(label);
                                    // The card's click handler receives both the single action and
                                    // the whole options object.
                                    View card = factory.createCard(tile, new DialogActionTask(owner, action, options, 6));
                                    // Zero width with weight 1 splits the row evenly between its
                                    // tiles.
                                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
                                    // Only the first tile of a row gets the 8dp end margin, which
                                    // forms the gap between the pair.
                                    if (index == 0) {
                                        params.setMarginEnd(factory.dp(8));
                                    }
                                    rowLayout.addView(card, params);
                                    index = next;
                                }
                                // keeps a single action at half width
                                if (row.size() == 1) {
                                    rowLayout.addView(new View(owner.context), new LinearLayout.LayoutParams(0, 1, 1.0f));
                                }
                                container.addView(rowLayout);
                                // An 8dp spacer follows every row, including the last.
                                container.addView(factory.createSpacer(8));
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Iterable iterable = (List) obj;
                ApiClient employee = this.employee;
                Account data = this.data;
                EmployeeHomeView owner = this.owner;
                if (EmployeeHomeView.isCurrent(owner, employee, data)) {
                    // A null list is drawn like an empty one: the container is just cleared.
                    Iterable items = iterable == null ? EmptyList.INSTANCE : iterable;
                    ViewGroup container = owner.favoritesContainer;
                    container.removeAllViews();
                    int index = 0;
                    for (Object element : items) {
                        int next = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        WorkspaceItem item = (WorkspaceItem) element;
                        // Dividers go only between rows, so three items get two dividers.
                        if (index > 0) {
                            container.addView(PriorityFormatter.divider(owner.factory));
                        }
                        String title = item.title;
                        ActionDispatcher action = new ActionDispatcher(25, owner, item);
                        // Each favourite row has an empty subtitle and dispatches ActionDispatcher
                        // kind 25 with its item.
                        container.addView(PriorityFormatter.listRow(2131165380, 2131165364, owner.factory, title, "", action));
                        index = next;
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) obj;
                ApiClient employee = this.employee;
                Account data = this.data;
                EmployeeHomeView owner = this.owner;
                if (EmployeeHomeView.isCurrent(owner, employee, data)) {
                    ViewGroup container = owner.documentsContainer;
                    container.removeAllViews();
                    ViewFactory factory = owner.factory;
                    // The header, any message and all document rows go into this one column, which
                    // is wrapped in a single card at the end.
                    ViewGroup group = factory.createColumn(14);
                    group.addView(PriorityFormatter.sectionHeader(factory,
                            "Полезные документы",
                            "Все", new NavigationAction(owner, 2)));
                    // Null and empty are told apart: null shows a failed-to-load message, empty
                    // shows a no-documents-yet message, and the header appears in both cases.
                    if (list == null || list.isEmpty()) {
                        String message = list == null
                                ? "Не удалось загрузить документы"
                                : "Доступных документов пока нет";
                        group.addView(ViewFactory.createText(owner.factory, message, 14, true, false, 8));
                    }
                    // After a message, the loop runs over an empty list, so nothing more is added.
                    Iterator iterator = (list == null ? EmptyList.INSTANCE : list).iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        int next = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        KnowledgeDocument document = (KnowledgeDocument) element;
                        if (index > 0) {
                            group.addView(PriorityFormatter.divider(factory));
                        }
                        String title = document.title;
                        boolean blank = StringsKt.isBlank(title);
                        Attachment file = document.file;
                        // A blank title falls back to the attached file's name.
                        if (blank) {
                            title = file.name;
                        }
                        // The subtitle joins whichever of summary and file format are non-blank
                        // with " · ". For example, "Guide" and "PDF" give "Guide · PDF", and if
                        // both are blank the subtitle is empty.
                        Iterable parts = CollectionsKt.listOf(document.category, file.mime);
                        ArrayList nonBlank = new ArrayList<>();
                        for (Object part : parts) {
                            if (!StringsKt.isBlank((String) part)) {
                                nonBlank.add(part);
                            }
                        }
                        String subtitle = CollectionsKt.joinToString(nonBlank, " · ", "", "", -1, "...", null);
                        ActionDispatcher action = new ActionDispatcher(23, owner, document);
                        View view = PriorityFormatter.listRow(2131165380, 2131165379, owner.factory, title, subtitle, action);
                        // Tags the row with the file id; id 42 gives employee_home_document_42.
                        view.setTag("employee_home_document_" + file.id);
                        group.addView(view);
                        index = next;
                    }
                    // The card is added even for a null or empty list, so the header and message
                    // still show.
                    container.addView(factory.createCard(group, null));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
