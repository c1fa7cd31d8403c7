/*
 * Handles a choice in a list dialog by storing the chosen entry from $values in the current-server
 * holder, then rebuilding the filter fields and redrawing the filtered user list through AppUtils.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import ru.elmelia.nativeapp.MainActivity;

public final class ListItemSelectListener implements n4.p_2 {
    public final MainActivity $a;
    public final o4.r_2 $currentServer$delegate;
    public final o4.r_2 $currentUser$delegate;
    public final o4.r_2 $currentUserDevice;
    public final o4.r_2 $currentUserLevel$delegate;
    public final LinearLayout $fieldsContainer;
    public final ViewFactory $filterFactory;
    public final a4.j_2 $filterPair;
    public final o4.o_2 $isAdminView;
    public final q.Z_2 $statusText;
    public final ArrayList $values;

    /**
     * Arguments are stored by meaning rather than position, and the second LinearLayout becomes
     * $fieldsContainer$inlined, which is the list container given to both AppUtils calls.
     */
    public ListItemSelectListener(o4.r_2 holder, ArrayList arrayList, LinearLayout linearLayout, o4.r_2 holder2, o4.o_2 booleanHolder, ViewFactory viewFactory, o4.r_2 holder3, o4.r_2 holder4, MainActivity mainActivity, a4.j_2 pair, q.Z_2 appTextView, LinearLayout linearLayout2) {
        this.$currentServer$delegate = holder;
        this.$values = arrayList;
        this.$fieldsContainer = linearLayout;
        this.$currentUserDevice = holder2;
        this.$isAdminView = booleanHolder;
        this.$filterFactory = viewFactory;
        this.$currentUserLevel$delegate = holder3;
        this.$currentUser$delegate = holder4;
        this.$a = mainActivity;
        this.$filterPair = pair;
        this.$statusText = appTextView;
        this.$fieldsContainer$inlined = linearLayout2;
    }

    public final LinearLayout $fieldsContainer$inlined;

    @Override // n4.p_2
    public final Object h(Object obj, Object obj2) {
        DialogInterface dialog = (DialogInterface) obj;
        int index = ((Number) obj2).intValue();
        o4.h_2.e(dialog, "<unused var>");
        // The index must be within $values, or ArrayList.get throws IndexOutOfBoundsException.
        Object value = this.$values.get(index);
        o4.r_2 holder = this.$currentServer$delegate;
        holder.g = value;
        // The holder is written before both calls so both see the new server. Populating the
        // filters first means the list is drawn with the rebuilt fields.
        AppUtils.populateFilters(this.$isAdminView, this.$fieldsContainer, holder, this.$currentUserDevice, this.$filterFactory, this.$filterPair, this.$currentUserLevel$delegate, this.$statusText, this.$fieldsContainer$inlined, this.$currentUser$delegate, this.$a);
        AppUtils.filterAndShowUsers(this.$filterPair, this.$currentUserLevel$delegate, this.$isAdminView, this.$statusText, this.$fieldsContainer$inlined, this.$filterFactory, holder, this.$currentUserDevice);
        return a4.y_2.a;
    }
}
