/*
 * Handles a choice in a list dialog by storing the chosen entry from $values in the current-server
 * holder, then rebuilding the filter fields and redrawing the filtered user list through AppUtils.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ListItemSelectListener implements Function2 {
    public final MainActivity $a;
    public final Ref.ObjectRef $currentServer$delegate;
    public final Ref.ObjectRef $currentUser$delegate;
    public final Ref.ObjectRef $currentUserDevice;
    public final Ref.ObjectRef $currentUserLevel$delegate;
    public final LinearLayout $fieldsContainer;
    public final ViewFactory $filterFactory;
    public final Pair $filterPair;
    public final Ref.BooleanRef $isAdminView;
    public final AppCompatTextView $statusText;
    public final ArrayList $values;

    /**
     * Arguments are stored by meaning rather than position, and the second LinearLayout becomes
     * $fieldsContainer$inlined, which is the list container given to both AppUtils calls.
     */
    public ListItemSelectListener(Ref.ObjectRef holder, ArrayList arrayList, LinearLayout linearLayout, Ref.ObjectRef holder2, Ref.BooleanRef booleanHolder, ViewFactory viewFactory, Ref.ObjectRef holder3, Ref.ObjectRef holder4, MainActivity mainActivity, Pair pair, AppCompatTextView appTextView, LinearLayout linearLayout2) {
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

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        DialogInterface dialog = (DialogInterface) obj;
        int index = ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(dialog, "<unused var>");
        // The index must be within $values, or ArrayList.get throws IndexOutOfBoundsException.
        Object value = this.$values.get(index);
        Ref.ObjectRef holder = this.$currentServer$delegate;
        holder.element = value;
        // The holder is written before both calls so both see the new server. Populating the
        // filters first means the list is drawn with the rebuilt fields.
        AppUtils.populateFilters(this.$isAdminView, this.$fieldsContainer, holder, this.$currentUserDevice, this.$filterFactory, this.$filterPair, this.$currentUserLevel$delegate, this.$statusText, this.$fieldsContainer$inlined, this.$currentUser$delegate, this.$a);
        AppUtils.filterAndShowUsers(this.$filterPair, this.$currentUserLevel$delegate, this.$isAdminView, this.$statusText, this.$fieldsContainer$inlined, this.$filterFactory, holder, this.$currentUserDevice);
        return Unit.INSTANCE;
    }
}
