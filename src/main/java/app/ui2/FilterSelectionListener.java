/*
 * Writes a spinner choice into a shared map. Kind 0 stores an announcement filter value in the
 * activity state. Any other kind stores the chosen option's key among a ticket dialog's
 * selections.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.helpdesk.ChatOption;

import java.util.List;
import java.util.Map;

public final class FilterSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object owner;
    public final String key;
    public final Object source;

    /**
     * The second argument is kept as owner (the panel or dialog) and the third as source (the
     * spinner or option list).
     */
    public FilterSelectionListener(int i, Object source, Object owner, String str) {
        this.kind = i;
        this.owner = source;
        this.key = str;
        this.source = owner;
    }

    private final void resetSelection(AdapterView p0) {
    }

    private final void clearSelection(AdapterView p0) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int value, long j) {
        switch (this.kind) {
            case 0:
                Map<String, String> map = ((AnnouncementsPanel) this.owner).getActivity().getViewModel().draftTexts;
                String str = this.key;
                String string;
                // The "site" key stores the selected item's text, or an empty string when nothing
                // is selected; every other key stores the selected position as a decimal string.
                if (str.equals("site")) {
                    Object selectedItem = ((ThemedSpinner) this.source).getSelectedItem();
                    string = selectedItem != null ? selectedItem.toString() : null;
                    if (string == null) {
                        string = "";
                    }
                } else {
                    string = String.valueOf(value);
                }
                map.put(str, string);
                break;
            default:
                Map<String, String> map2 = ((TicketDialog) this.owner).selectedValues;
                // The position indexes the option list directly, so the list must follow the
                // adapter's order; an out-of-range position throws.
                String str3 = ((ChatOption) ((List) this.source).get(value)).key;
                map2.put(this.key, str3);
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Losing the selection leaves the stored values unchanged.
        switch (this.kind) {
        }
    }
}
