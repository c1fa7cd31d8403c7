/*
 * Collects AppState values and redraws the admin online list only when it has changed. onlineRef.g
 * caches the last list drawn. The other references and views are passed unchanged to
 * AppUtils.renderOnlineList and then to updateOnlineSummary, so both calls work on the same shared
 * state.
 */
package app.ui2;

import android.widget.LinearLayout;

import java.util.ArrayList;

import app.helpdesk.AdminHome;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.Unit;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

public final class ListStateUpdater implements FlowCollector {
    public final Ref.ObjectRef onlineRef;
    public final LinearLayout listContainer;
    public final Ref.ObjectRef viewsRef;
    public final Ref.ObjectRef itemsRef;
    public final Ref.BooleanRef flagRef;
    public final ViewFactory viewFactory;
    public final Ref.ObjectRef selectionRef;
    public final MainActivity activity;
    public final Pair headerPair;
    public final AppCompatTextView statusLabel;
    public final LinearLayout secondaryContainer;

    public ListStateUpdater(Ref.BooleanRef flagRef, LinearLayout listContainer, Ref.ObjectRef onlineRef, Ref.ObjectRef viewsRef, ViewFactory viewFactory, Pair headerPair, Ref.ObjectRef itemsRef, AppCompatTextView statusLabel, LinearLayout secondaryContainer, Ref.ObjectRef selectionRef, MainActivity activity) {
        this.onlineRef = onlineRef;
        this.listContainer = listContainer;
        this.viewsRef = viewsRef;
        this.itemsRef = itemsRef;
        this.flagRef = flagRef;
        this.viewFactory = viewFactory;
        this.selectionRef = selectionRef;
        this.activity = activity;
        this.headerPair = headerPair;
        this.statusLabel = statusLabel;
        this.secondaryContainer = secondaryContainer;
    }

    // Re-renders the online list only when the emitted list differs from the one shown.
    @Override
    public final Object emit(Object obj, Continuation continuation) {
        AdminHome adminHome = ((AppState) obj).adminHome;
        Unit unit = Unit.INSTANCE;
        // A state without adminHome is ignored, and the cached list stays as it was.
        if (adminHome != null) {
            ArrayList arrayList = adminHome.online;
            Ref.ObjectRef holder = this.onlineRef;
            // ArrayList.equals compares elements in order, so an emission with the same entries as
            // last time causes no redraw, even when it is a new list object.
            if (!arrayList.equals(holder.element)) {
                // The cache is updated before rendering, so both calls below read the new list
                // through holder.
                holder.element = arrayList;
                AppUtils.renderOnlineList(this.flagRef, this.listContainer, this.viewsRef, this.itemsRef, this.viewFactory, this.headerPair, holder, this.statusLabel, this.secondaryContainer, this.selectionRef, this.activity);
                AppUtils.updateOnlineSummary(this.headerPair, holder, this.flagRef, this.statusLabel, this.secondaryContainer, this.viewFactory, this.viewsRef, this.itemsRef);
            }
        }
        return unit;
    }
}
