/*
 * One callable behind four filter controls, with the kind fixed by which constructor is used. Kind
 * 0 opens a site picker built from the loaded people, 1 a role picker, 2 a sort picker, and any
 * other value resets the filters and redraws. All kinds share the same holders, filter container,
 * search field, count label and user container. They pass these on to the item listeners or to
 * app.ui.util.AppUtils. The four constructors differ only in parameter order, and Java picks the
 * overload by argument types, so no kind argument is needed.
 */
package app.ui2;

import android.text.Editable;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.util.AppUtils;
import app.helpdesk.OnlinePerson;
import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class FilterActions implements Function0 {
    public final Ref.ObjectRef selection;
    public final Ref.ObjectRef siteSelection;
    public final Ref.BooleanRef resetPending;
    public final LinearLayout filterContainer;
    public final ViewFactory factory;
    public final Ref.ObjectRef roleSelection;
    public final AppCompatTextView resultCount;
    public final kotlin.Pair searchField;
    public final LinearLayout userContainer;
    public final Ref.ObjectRef sortSelection;
    public final MainActivity activity;
    public final int kind;

    /**
     * Each overload assigns the same fields from a differently ordered parameter list, so one
     * argument position lands in different fields per overload. Check the target field before
     * changing a call.
     */
    public FilterActions(Ref.ObjectRef holder, Ref.ObjectRef holder2, MainActivity mainActivity, Ref.ObjectRef holder3, LinearLayout linearLayout, Ref.ObjectRef holder4, Ref.BooleanRef booleanHolder, ViewFactory viewFactory, kotlin.Pair pair, AppCompatTextView appTextView, LinearLayout linearLayout2) {
        this.kind = 0;
        this.selection = holder;
        this.siteSelection = holder2;
        this.activity = mainActivity;
        this.roleSelection = holder3;
        this.filterContainer = linearLayout;
        this.sortSelection = holder4;
        this.resetPending = booleanHolder;
        this.factory = viewFactory;
        this.searchField = pair;
        this.resultCount = appTextView;
        this.userContainer = linearLayout2;
    }

    public FilterActions(Ref.ObjectRef holder, MainActivity mainActivity, Ref.ObjectRef holder2, LinearLayout linearLayout, Ref.ObjectRef holder3, Ref.BooleanRef booleanHolder, ViewFactory viewFactory, kotlin.Pair pair, Ref.ObjectRef holder5, AppCompatTextView appTextView, LinearLayout linearLayout2) {
        this.kind = 1;
        this.selection = holder;
        this.activity = mainActivity;
        this.siteSelection = holder2;
        this.filterContainer = linearLayout;
        this.roleSelection = holder3;
        this.resetPending = booleanHolder;
        this.factory = viewFactory;
        this.searchField = pair;
        this.sortSelection = holder5;
        this.resultCount = appTextView;
        this.userContainer = linearLayout2;
    }

    public FilterActions(Ref.ObjectRef holder, MainActivity mainActivity, Ref.BooleanRef booleanHolder, LinearLayout linearLayout, Ref.ObjectRef holder2, Ref.ObjectRef holder3, ViewFactory viewFactory, kotlin.Pair pair, Ref.ObjectRef holder4, AppCompatTextView appTextView, LinearLayout linearLayout2) {
        this.kind = 2;
        this.selection = holder;
        this.activity = mainActivity;
        this.resetPending = booleanHolder;
        this.filterContainer = linearLayout;
        this.siteSelection = holder2;
        this.roleSelection = holder3;
        this.factory = viewFactory;
        this.searchField = pair;
        this.sortSelection = holder4;
        this.resultCount = appTextView;
        this.userContainer = linearLayout2;
    }

    public FilterActions(Ref.ObjectRef holder, Ref.ObjectRef holder2, Ref.BooleanRef booleanHolder, kotlin.Pair pair, LinearLayout linearLayout, ViewFactory viewFactory, Ref.ObjectRef holder3, AppCompatTextView appTextView, LinearLayout linearLayout2, Ref.ObjectRef holder4, MainActivity mainActivity) {
        this.kind = 3;
        this.selection = holder;
        this.siteSelection = holder2;
        this.resetPending = booleanHolder;
        this.searchField = pair;
        this.filterContainer = linearLayout;
        this.factory = viewFactory;
        this.roleSelection = holder3;
        this.resultCount = appTextView;
        this.userContainer = linearLayout2;
        this.sortSelection = holder4;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A list built from the empty string. It is combined into sites below by
                // b4.i_2.r0.
                List blankOption = CollectionsKt.listOf("");
                Ref.ObjectRef holder = this.selection;
                // selection.g must hold an Iterable of OnlinePerson here, otherwise the cast
                // fails. Each person's site is collected in iteration order, with repeats kept at
                // this stage.
                Iterable iterable = (Iterable) holder.element;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(((OnlinePerson) it.next()).site);
                }
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : arrayList) {
                    // Sites for which w4.i_2.n0 returns true are dropped before the b4.i_2 helpers
                    // build the final list.
                    if (!StringsKt.isBlank((String) obj)) {
                        arrayList2.add(obj);
                    }
                }
                ArrayList sites = (ArrayList) CollectionsKt.plus(CollectionsKt.sorted(CollectionsKt.distinct(arrayList2)), blankOption);
                MainActivity mainActivity = this.activity;
                DialogBuilder dialogBuilder = new DialogBuilder(mainActivity);
                dialogBuilder.title = "Площадка";
                // Labels are built in the same order as sites, so the index a tap reports matches
                // the entry in sites that ListItemSelectListener receives. Entries for which
                // w4.i_2.n0 holds are labelled "Все площадки".
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(sites, 10));
                Iterator it2 = sites.iterator();
                while (it2.hasNext()) {
                    String str = (String) it2.next();
                    if (StringsKt.isBlank(str)) {
                        str = "Все площадки";
                    }
                    arrayList3.add(str);
                }
                String[] strArr = (String[]) arrayList3.toArray(new String[0]);
                AppCompatTextView appTextView = this.resultCount;
                LinearLayout linearLayout = this.userContainer;
                Ref.ObjectRef holder2 = this.roleSelection;
                LinearLayout linearLayout2 = this.filterContainer;
                Ref.ObjectRef holder3 = this.sortSelection;
                Ref.BooleanRef booleanHolder = this.resetPending;
                ViewFactory viewFactory = this.factory;
                Ref.ObjectRef holder4 = this.siteSelection;
                kotlin.Pair pair = this.searchField;
                dialogBuilder.setItems(strArr, new ListItemSelectListener(holder2, sites, linearLayout2, holder3, booleanHolder, viewFactory, holder, holder4, mainActivity, pair, appTextView, linearLayout));
                // The dialog returned by show is stored in siteSelection.g, replacing whatever it
                // held.
                holder4.element = dialogBuilder.show();
                return Unit.INSTANCE;
            case 1:
                MainActivity mainActivity2 = this.activity;
                DialogBuilder dialogBuilder2 = new DialogBuilder(mainActivity2);
                dialogBuilder2.title = "Роль";
                // The item order fixes the index the listener gets: 0 for all roles, 1 for
                // administrators, 2 for users.
                String[] strArr2 = {"Все роли", "Администраторы", "Пользователи"};
                Ref.ObjectRef holder5 = this.siteSelection;
                LinearLayout linearLayout3 = this.filterContainer;
                Ref.ObjectRef holder6 = this.roleSelection;
                Ref.BooleanRef booleanHolder2 = this.resetPending;
                ViewFactory viewFactory2 = this.factory;
                kotlin.Pair pair2 = this.searchField;
                Ref.ObjectRef holder7 = this.sortSelection;
                AppCompatTextView appTextView2 = this.resultCount;
                LinearLayout linearLayout4 = this.userContainer;
                Ref.ObjectRef holder8 = this.selection;
                // The role and sort pickers call different SettingsDialogListener constructors,
                // told apart by argument types. The role picker passes siteSelection first, while
                // the sort picker passes resetPending first.
                dialogBuilder2.setItems(strArr2, new SettingsDialogListener(holder5, linearLayout3, holder6, booleanHolder2, viewFactory2, pair2, holder7, appTextView2, linearLayout4, holder8, mainActivity2));
                // The dialog returned by show is stored in selection.g.
                holder8.element = dialogBuilder2.show();
                return Unit.INSTANCE;
            case 2:
                MainActivity mainActivity3 = this.activity;
                DialogBuilder dialogBuilder3 = new DialogBuilder(mainActivity3);
                dialogBuilder3.title = "Сортировка";
                // Index 0 is sort by activity and index 1 is sort by name.
                String[] strArr3 = {"По активности", "По имени"};
                Ref.BooleanRef booleanHolder3 = this.resetPending;
                LinearLayout linearLayout5 = this.filterContainer;
                Ref.ObjectRef holder9 = this.siteSelection;
                Ref.ObjectRef holder10 = this.roleSelection;
                ViewFactory viewFactory3 = this.factory;
                kotlin.Pair pair3 = this.searchField;
                Ref.ObjectRef holder11 = this.sortSelection;
                AppCompatTextView appTextView3 = this.resultCount;
                LinearLayout linearLayout6 = this.userContainer;
                Ref.ObjectRef holder12 = this.selection;
                dialogBuilder3.setItems(strArr3, new SettingsDialogListener(booleanHolder3, linearLayout5, holder9, holder10, viewFactory3, pair3, holder11, appTextView3, linearLayout6, holder12, mainActivity3));
                // As with the role picker, the shown dialog goes into selection.g.
                holder12.element = dialogBuilder3.show();
                return Unit.INSTANCE;
            default:
                Ref.ObjectRef holder13 = this.selection;
                // The reset writes empty strings into selection.g and siteSelection.g and true
                // into resetPending.g before any redraw. Both AppUtils calls below therefore read
                // the cleared values.
                holder13.element = "";
                Ref.ObjectRef holder14 = this.siteSelection;
                holder14.element = "";
                Ref.BooleanRef booleanHolder4 = this.resetPending;
                booleanHolder4.element = true;
                kotlin.Pair pair4 = this.searchField;
                // getText can return null, so the search text is cleared only when present. The
                // existing Editable is emptied in place rather than replaced.
                Editable text = ((TextInputEditText) pair4.getSecond()).getText();
                if (text != null) {
                    text.clear();
                }
                LinearLayout linearLayout7 = this.filterContainer;
                ViewFactory viewFactory4 = this.factory;
                Ref.ObjectRef holder15 = this.roleSelection;
                AppCompatTextView appTextView4 = this.resultCount;
                LinearLayout linearLayout8 = this.userContainer;
                Ref.ObjectRef holder16 = this.sortSelection;
                MainActivity mainActivity4 = this.activity;
                // populateFilters runs before filterAndShowUsers, so the filter controls are
                // redrawn from the reset values before the user list and resultCount are
                // recomputed from the same holders.
                app.ui.util.AppUtils.populateFilters(booleanHolder4, linearLayout7, holder13, holder14, viewFactory4, pair4, holder15, appTextView4, linearLayout8, holder16, mainActivity4);
                app.ui.util.AppUtils.filterAndShowUsers(pair4, holder15, booleanHolder4, appTextView4, linearLayout8, viewFactory4, holder13, holder14);
                return Unit.INSTANCE;
        }
    }
}
