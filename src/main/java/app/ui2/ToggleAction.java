/*
 * Runs one of four toggle behaviours on a target object chosen by kind, and returns Unit so it can
 * serve as a Kotlin no-argument callback. Kinds 0 and 1 write the negation of enabled: a
 * dark-theme preference, or a mute action on the selected message. Kind 2 and the default branch
 * treat enabled as the wanted value and do nothing when it already matches. Kind 2 removes or
 * re-adds the management adapter in the search screen's combined adapter, and the default branch
 * rewrites the app state flow atomically.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.composite.AdapterRegistry;
import app.concat.AdapterEntry;
import app.concat.DataObserver;
import app.helpdesk.Account;
import app.mail.AppState;
import app.mail.ItemActionCoroutine;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.push.ResourceHelper;
import app.typestore.TypeStorage;
import app.viewtypes.TypeLookup;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Toggle callback shared by several screens; {@code kind} selects which
 * boolean setting is flipped, {@code enabled} is its current value.
 */
public final class ToggleAction implements Function0 {
    /**
     * Cast inside invoke according to kind, to ResourceHelper, MessageMenuController, SearchScreen
     * or PlannerScreen; any other type makes the cast fail.
     */
    public final Object target;
    /**
     * Negated before use by kinds 0 and 1, but used unchanged by kind 2 and the default branch.
     */
    public final boolean enabled;
    /**
     * Any value other than 0, 1 or 2 selects the planner branch.
     */
    public final int kind;

    public ToggleAction(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                var r = (ResourceHelper) target;
                ((SharedPreferences) r.preferences).edit().putBoolean("dark", !enabled).apply();
                r.applyDarkTheme();
                return Unit.INSTANCE;
            }
            case 1: {
                MessageMenuController c = (MessageMenuController) target;
                MainViewModel vm = c.context.getViewModel();
                // The mute action targets the selected item's id with the negated flag; the popup
                // is dismissed only after dispatch.
                var action = new ItemActionCoroutine(vm, c.state.selected.id, "mute", !enabled, null);
                vm.dispatch(action);
                c.dismissPopup();
                return Unit.INSTANCE;
            }
            case 2: {
                SearchScreen s = (SearchScreen) target;
                // Calls with the value already in place do nothing, so the adapter is never
                // removed or added twice.
                if (s.documentsMode != enabled) {
                    s.documentsMode = enabled;
                    // Clears the results so nothing found in the previous mode stays on screen.
                    var list = EmptyList.INSTANCE;
                    s.resultsSource.update(list);
                    ((TextInputLayout) s.searchField.layout).setHint(s.documentsMode ? "Поиск по документам" : "Поиск по статьям");
                    CombinedAdapter adapters = s.adapters;
                    ManageAdapter item = s.item;
                    if (s.documentsMode) {
                        // Reaching this point before adapters is set throws instead of continuing.
                        if (adapters == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapters");
                            throw null;
                        }
                        // detach the item adapter from the combined adapter
                        AdapterRegistry registry = (AdapterRegistry) adapters.controller;
                        // An index of -1 means the item adapter is already absent, so the whole
                        // removal is skipped.
                        int index = registry.indexOf(item);
                        if (index != -1) {
                            ArrayList entries = registry.entries;
                            AdapterEntry entry = (AdapterEntry) entries.get(index);
                            // The offset is the item count of all entries before this one, taken
                            // before removal. For example, preceding entries with 3 and 5 items
                            // and this entry with 4 give removed positions 8 through 11.
                            int offset = registry.countItemsBefore(entry);
                            entries.remove(index);
                            int count = entry.itemCount;
                            ((CombinedAdapter) registry.owner).notifyRangeRemoved(offset, count);
                            // detaching from attached views does no work beyond this null check
                            for (WeakReference reference : (ArrayList<WeakReference>) registry.attachedViews) {
                                if ((RecyclerView) reference.get() != null) {
                                    item.getClass();
                                }
                            }
                            DataObserver observer = entry.observer;
                            // Unregistering stops change notifications from the detached adapter
                            // reaching the combined one.
                            entry.adapter.observable.unregisterObserver(observer);
                            TypeLookup lookup = entry.typeLookup;
                            SparseArray types = (SparseArray) ((TypeStorage) lookup.storage).typeToEntry;
                            // Walks backwards so removeAt does not shift indices not yet visited;
                            // every view type that maps to this entry is dropped.
                            for (int i = types.size() - 1; i >= 0; i--) {
                                if ((AdapterEntry) types.valueAt(i) == (AdapterEntry) lookup.entry) {
                                    types.removeAt(i);
                                }
                            }
                            registry.updateRestorationPolicy();
                        }
                    } else {
                        // With no account, or without the permission, the item adapter stays out
                        // of the list.
                        Account account = ((AppState) s.activity.getViewModel().uiState.flow.getValue()).account;
                        if (account != null && account.hasPermission("knowledge.manage")) {
                            if (adapters == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapters");
                                throw null;
                            }
                            adapters.addAdapter(item);
                        }
                    }
                    // Runs in both modes, after the set of adapters is final.
                    s.refresh();
                    SearchScreen.rebuildTabs(s);
                }
                return Unit.INSTANCE;
            }
            default: {
                PlannerScreen screen = (PlannerScreen) target;
                // Nothing happens unless the requested value differs from the route flag the
                // screen currently holds.
                if (screen.state.route.hideSubordinates != enabled) {
                    MutableStateFlow stateFlow = screen.activity.getViewModel().state;
                    // The state is changed only while the team tasks page is showing.
                    if (((AppState) stateFlow.getValue()).route.page == Screen.TEAM_TASKS) {
                        Object previous;
                        AppState st;
                        // If another writer replaces the state between the read and compareAndSet,
                        // the loop rebuilds the copy from the newer value, so that change is not
                        // overwritten. The copy passes enabled into the route copy.
                        do {
                            Object value;
                            previous = value = stateFlow.getValue();
                            st = (AppState) value;
                        } while (!stateFlow.compareAndSet(previous,
                                AppState.copy$default(st, 0, false, null, null, null, false, false,
                                Route.copy$default(st.route, null, 0, null, null, enabled, 1919), false, false, null, null, null,
                                null, null, 0, null, null, null, null, 0, null, false, null, null, null, null, null,
                                null, false, null, null, null, null, null, null, null, null, null, -129, 127)));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
