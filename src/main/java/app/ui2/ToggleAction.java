/*
 * Runs one of four toggle behaviours on a target object chosen by kind, and returns Unit so it can
 * serve as a Kotlin no-argument callback. Kinds 0 and 1 write the negation of enabled: a
 * dark-theme preference, or a mute action on the selected message. Kind 2 and the default branch
 * treat enabled as the wanted value and do nothing when it already matches. Kind 2 removes or
 * re-adds the management adapter in the search screen's combined adapter, and the default branch
 * rewrites the app state flow atomically.
 */
package app.ui2;

import androidx.recyclerview.widget.ConcatAdapter;

import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.helpdesk.Account;
import app.mail.AppState;
import app.mail.ItemActionCoroutine;
import app.mail.MainViewModel;
import app.mail.Route;
import app.mail.Screen;
import app.push.ResourceHelper;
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
                ((SharedPreferences) r.fourth).edit().putBoolean("dark", !enabled).apply();
                r.applyDarkTheme();
                return Unit.INSTANCE;
            }
            case 1: {
                MessageMenuController c = (MessageMenuController) target;
                MainViewModel vm = c.context.getViewModel();
                // The mute action targets the selected item's id with the negated flag; the popup
                // is dismissed only after dispatch.
                var action = new ItemActionCoroutine(vm, c.mailbox.chat.id, "mute", !enabled, null);
                vm.runAction(action);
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
                    s.resultsSource.submitList(list);
                    ((TextInputLayout) s.searchField.getFirst()).setHint(s.documentsMode ? "Поиск по документам" : "Поиск по статьям");
                    ConcatAdapter adapters = s.adapter;
                    EmployeeActionAdapter item = s.createButton;
                    if (s.documentsMode) {
                        // Reaching this point before adapters is set throws instead of continuing.
                        if (adapters == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapters");
                            throw null;
                        }
                        // detach the item adapter from the combined adapter
                        adapters.removeAdapter(item);
                    } else {
                        // With no account, or without the permission, the item adapter stays out
                        // of the list.
                        Account account = ((AppState) s.activity.getViewModel().uiState.getValue()).account;
                        if (account != null && account.hasPermission("knowledge.manage")) {
                            if (adapters == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapters");
                                throw null;
                            }
                            adapters.addAdapter(item);
                        }
                    }
                    // Runs in both modes, after the set of adapters is final.
                    SearchScreen.reload(s);
                    s.rebuildTabs();
                }
                return Unit.INSTANCE;
            }
            default: {
                PlannerScreen screen = (PlannerScreen) target;
                // Nothing happens unless the requested value differs from the route flag the
                // screen currently holds.
                if (screen.state.route.taskReview != enabled) {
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
