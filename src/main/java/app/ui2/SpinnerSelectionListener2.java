/*
 * Gates a calendar action button on the spinner choice. The button is enabled only for a position
 * above 0, and only while the owner's loadJob is either null or returns false from b().
 */
package app.ui2;

import kotlinx.coroutines.Job;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.button.MaterialButton;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

    public final DutyCalendarView owner;
    public final MaterialButton button;

    public SpinnerSelectionListener2(MaterialButton materialButton, DutyCalendarView dutyCalendarView) {
        this.button = materialButton;
        this.owner = dutyCalendarView;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        boolean z = false;
        // Position 0 always leaves the button disabled, whatever the state of loadJob.
        if (position > 0) {
            // Enabled only while no load job is running
            Job cancelHandle = this.owner.loadJob;
            z = true;
            if (cancelHandle != null && cancelHandle.isActive()) {
                z = false;
            }
        }
        this.button.setEnabled(z);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
