/*
 * Runs one of several KnowledgeScreen actions, chosen by kind: 0 opens the edit route, 1 shows the
 * category filter dialog, 3 returns a retry button, and 2 or any other value reloads the screen.
 * Kind 3 returns the button itself; every other kind returns Unit.
 */
package app.ui2;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import app.call2.DialogActionListener;
import app.helpdesk.ChatOption;
import app.mail.DialogActionHandler;
import app.mail.Route;
import app.mail.Screen;
import app.serial.ViewFactory;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import ru.elmelia.nativeapp.MainActivity;

public final class ActionCallback implements Function0 {
    public final int kind;
    public final SearchScreen host;

    public ActionCallback(SearchScreen knowledgeScreen, int i) {
        this.kind = i;
        this.host = knowledgeScreen;
    }

    @Override // n4.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Opens the KNOWLEDGE_EDIT screen through the view model's navigate.
                this.host.activity.getViewModel().navigate(new Route(Screen.KNOWLEDGE_EDIT, 0, null, null, null, false, null, null, false, 2046));
                return Unit.INSTANCE;
            case 1: {
                SearchScreen knowledgeScreen = this.host;
                knowledgeScreen.getClass();
                List allCategories = CollectionsKt.listOf(new ChatOption("0", "Все категории"));
                // The "all categories" option with key "0" is appended after the screen's own
                // categories, so it is the last spinner item.
                ArrayList options = (ArrayList) CollectionsKt.plus((Iterable) knowledgeScreen.results, allCategories);
                MainActivity mainActivity = knowledgeScreen.activity;
                ThemedSpinner spinner = new ThemedSpinner(mainActivity);
                spinner.setAdapter(new ArrayAdapter(mainActivity, 2131427357, options));
                Iterator it = options.iterator();
                int fallback = 0;
                int index = 0;
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    }
                    // Every option key must parse as an integer, or parseInt throws. For example,
                    // with categories "5" and "7" and selectedCategoryId 0, the match is the
                    // appended "0" item at index 2.
                    if (Integer.parseInt(((ChatOption) it.next()).key) == knowledgeScreen.tabIndex) {
                        break;
                    }
                    index++;
                }
                // No match selects the first item.
                spinner.setSelection(index >= 0 ? index : fallback);
                ViewFactory viewFactory = knowledgeScreen.ui;
                ViewGroup column = viewFactory.createColumn(18);
                column.addView(ViewFactory.createText(knowledgeScreen.ui, "Категория", 13, true, false, 8));
                column.addView(spinner, new LinearLayout.LayoutParams(-1, viewFactory.dp(48)));
                DialogBuilder dialogBuilder = new DialogBuilder(mainActivity);
                dialogBuilder.title = "Фильтры базы знаний";
                dialogBuilder.customView = column;
                dialogBuilder.setNegativeButton("Отмена", null);
                // Reset runs DialogActionHandler(7) on the screen. Apply passes the options and
                // spinner to DialogActionListener so it can read the chosen entry. Cancel only
                // closes the dialog.
                dialogBuilder.setNeutralButton("Сбросить", new DialogActionHandler(7, knowledgeScreen));
                dialogBuilder.setPositiveButton("Применить", new DialogActionListener(knowledgeScreen, options, spinner, 5));
                dialogBuilder.show();
                return Unit.INSTANCE;
            }
            case 2:
                SearchScreen.reload(this.host);
                return Unit.INSTANCE;
            case 3: {
                SearchScreen knowledgeScreen = this.host;
                // The retry button's action uses kind 4, which falls to the default branch and
                // reloads the screen.
                return knowledgeScreen.ui.createButton("Повторить", true, new ActionCallback(knowledgeScreen, 4));
            }
            default:
                SearchScreen.reload(this.host);
                return Unit.INSTANCE;
        }
    }
}
