/*
 * Mode 0 builds and shows the ticket list filter dialog, and any other mode asks MainActivity to
 * open its new-ticket form. The dialog gets five spinners, for priority, category, site,
 * creation date range and sort order, each preselected from the screen's filterState. Option lists
 * come from the loaded ticket options when present, otherwise from the tickets in currentState.
 * The apply button gets each option list together with its spinner, so the listener can map the
 * chosen position back to an option value.
 */
package app.ui2;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ui.util.AppUtils;
import app.helpdesk.ChatOption;
import app.helpdesk.Ticket;
import app.helpdesk.TicketOptions;
import a.PriorityFormatter;
import app.mail.AppState;
import app.mail.DialogActionHandler;
import app.serial.ViewFactory;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import ru.elmelia.nativeapp.MainActivity;

public final class FilterDialogAction implements Function0 {
    public final int mode;
    /**
     * The screen supplies the view factory, current state, filter state and activity that the
     * dialog is built from.
     */
    public final TicketListScreen owner;

    public FilterDialogAction(TicketListScreen ticketListScreen, int i) {
        this.mode = i;
        this.owner = ticketListScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                TicketListScreen screen = this.owner;
                ViewFactory uiFactory = screen.uiFactory;
                // All spinners are appended to this one column, which is then wrapped in a scroll
                // view to become the dialog body.
                LinearLayout form = uiFactory.createColumn(18);

                // Each choice list starts with a catch-all option ahead of the real choices,
                // joined by plus, which builds a new list and leaves the source lists as they are.
                List anyPriority = CollectionsKt.listOf(new ChatOption("", "Любой приоритет"));
                AppState priorityState = screen.currentState;
                TicketOptions priorityTicketOptions = priorityState.options;
                ArrayList priorityChoices;
                if (priorityTicketOptions != null) {
                    // Loaded options are used as they come, with their own order and labels.
                    priorityChoices = priorityTicketOptions.priorities;
                } else {
                    // Without loaded options, offer the priorities found in the tickets
                    Iterable tickets = priorityState.tickets;
                    ArrayList priorities = new ArrayList(CollectionsKt.collectionSizeOrDefault(tickets, 10));
                    for (Ticket ticket : (Iterable<Ticket>) tickets) {
                        priorities.add(ticket.priority);
                    }
                    // distinct keeps the first occurrence of each value in ticket order, and every
                    // priority is then labelled through TicketLabels.priorityLabel.
                    Iterable distinctPriorities = CollectionsKt.distinct(priorities);
                    priorityChoices = new ArrayList(CollectionsKt.collectionSizeOrDefault(distinctPriorities, 10));
                    for (String value : (Iterable<String>) distinctPriorities) {
                        priorityChoices.add(new ChatOption(value, PriorityFormatter.priorityLabel(value)));
                    }
                }
                List priorityOptions = CollectionsKt.plus((Collection) anyPriority, (Iterable) priorityChoices);

                List allCategories = CollectionsKt.listOf(new ChatOption("", "Все категории"));
                AppState categoryState = screen.currentState;
                TicketOptions categoryTicketOptions = categoryState.options;
                ArrayList categoryChoices;
                if (categoryTicketOptions != null) {
                    categoryChoices = categoryTicketOptions.categories;
                } else {
                    // Categories follow the same fallback as priorities, but each option shows the
                    // raw category text as its label.
                    Iterable tickets = categoryState.tickets;
                    ArrayList categories = new ArrayList(CollectionsKt.collectionSizeOrDefault(tickets, 10));
                    for (Ticket ticket : (Iterable<Ticket>) tickets) {
                        categories.add(ticket.category);
                    }
                    Iterable distinctCategories = CollectionsKt.distinct(categories);
                    categoryChoices = new ArrayList(CollectionsKt.collectionSizeOrDefault(distinctCategories, 10));
                    for (String value : (Iterable<String>) distinctCategories) {
                        categoryChoices.add(new ChatOption(value, value));
                    }
                }
                List categoryOptions = CollectionsKt.plus((Collection) allCategories, (Iterable) categoryChoices);

                List allSites = CollectionsKt.listOf(new ChatOption("", "Все площадки"));
                // Sites never come from loaded options; they always come from the current tickets.
                Iterable siteTickets = screen.currentState.tickets;
                ArrayList sites = new ArrayList(CollectionsKt.collectionSizeOrDefault(siteTickets, 10));
                for (Ticket ticket : (Iterable<Ticket>) siteTickets) {
                    sites.add(ticket.site);
                }
                ArrayList nonBlankSites = new ArrayList();
                for (Object site : sites) {
                    if (!StringsKt.isBlank((String) site)) {
                        nonBlankSites.add(site);
                    }
                }
                // Blank sites are dropped, then duplicates, and the rest are sorted as strings, so
                // tickets with sites b, blank, a and b give a and b after the catch-all option.
                Iterable sortedSites = CollectionsKt.sorted(CollectionsKt.distinct(nonBlankSites));
                ArrayList siteChoices = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedSites, 10));
                for (String value : (Iterable<String>) sortedSites) {
                    siteChoices.add(new ChatOption(value, value));
                }
                List siteOptions = CollectionsKt.plus((Collection) allSites, (Iterable) siteChoices);

                ThemedSpinner priority = screen.addOptionSpinner(form, "Приоритет", priorityOptions, screen.filterState.priority);
                ThemedSpinner category = screen.addOptionSpinner(form, "Категория", categoryOptions, screen.filterState.category);
                ThemedSpinner site = screen.addOptionSpinner(form, "Площадка", siteOptions, screen.filterState.site);
                List listOf = CollectionsKt.listOf(new ChatOption("0", "За всё время"), new ChatOption("1", "Сегодня"), new ChatOption("7", "За 7 дней"), new ChatOption("30", "За 30 дней"));
                // String.valueOf turns the stored days into text so it can be compared with these
                // option values.
                ThemedSpinner dateRange = screen.addOptionSpinner(form, "Дата создания", listOf, String.valueOf(screen.filterState.period));
                List pick = CollectionsKt.listOf(new ChatOption("new", "Сначала новые"), new ChatOption("old", "Сначала старые"), new ChatOption("priority", "По приоритету"));
                ThemedSpinner order = screen.addOptionSpinner(form, "Порядок", pick, screen.filterState.order);

                DialogBuilder builder = new DialogBuilder(screen.activity);
                builder.title = "Фильтры заявок";
                builder.customView = uiFactory.wrapInScroll(form);
                // Cancel has no handler, and reset goes to a DialogActionHandler built from 11 and
                // the screen.
                builder.setNegativeButton("Отмена", null);
                builder.setNeutralButton("Сбросить", new DialogActionHandler(11, screen));
                // The listener receives each option list beside its spinner, in the same order the
                // spinners were added to the form.
                builder.setPositiveButton("Применить", new SettingsDialogListener(screen, (ArrayList) priorityOptions, priority, (ArrayList) categoryOptions, category, (ArrayList) siteOptions, site, listOf, dateRange, pick, order));
                builder.show();
                return Unit.INSTANCE;
            }
            default:
                this.owner.activity.openTicketForm(null, null);
                return Unit.INSTANCE;
        }
    }
}
