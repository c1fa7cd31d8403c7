/*
 * Forwards each spinner selection to PlannerScreen.fillAssigneeSpinner, passing the item list, the
 * onSelect holder, the task listing, the spinner and the screen captured at construction, plus the
 * selected position. Clearing the selection does nothing.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import app.helpdesk.TeamTaskListing;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final PlannerScreen binder;
    public final TeamTaskListing filter;
    public final ThemedSpinner host;
    public final List items;
    public final Ref.ObjectRef onSelect;

    public SpinnerSelectionListener(List list, Ref.ObjectRef holder, TeamTaskListing teamTaskListing, ThemedSpinner themedSpinner, PlannerScreen plannerScreen) {
        this.items = list;
        this.onSelect = holder;
        this.filter = teamTaskListing;
        this.host = themedSpinner;
        this.binder = plannerScreen;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // Only the position is passed on; the view and row id from the spinner are not used.
        PlannerScreen.fillAssigneeSpinner(this.items, this.onSelect, this.filter, this.host, this.binder, i);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
