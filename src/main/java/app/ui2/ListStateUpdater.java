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

public final class ListStateUpdater implements B4.i_2 {
    public final o4.r_2 onlineRef;
    public final LinearLayout listContainer;
    public final o4.r_2 viewsRef;
    public final o4.r_2 itemsRef;
    public final o4.o_2 flagRef;
    public final ViewFactory viewFactory;
    public final o4.r_2 selectionRef;
    public final MainActivity activity;
    public final a4.j_2 headerPair;
    public final q.Z_2 statusLabel;
    public final LinearLayout secondaryContainer;

    public ListStateUpdater(o4.o_2 flagRef, LinearLayout listContainer, o4.r_2 onlineRef, o4.r_2 viewsRef, ViewFactory viewFactory, a4.j_2 headerPair, o4.r_2 itemsRef, q.Z_2 statusLabel, LinearLayout secondaryContainer, o4.r_2 selectionRef, MainActivity activity) {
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
    public final Object e(Object obj, e4.d_2 continuation) {
        AdminHome adminHome = ((AppState) obj).adminHome;
        a4.y_2 unit = a4.y_2.a;
        // A state without adminHome is ignored, and the cached list stays as it was.
        if (adminHome != null) {
            ArrayList arrayList = adminHome.online;
            o4.r_2 holder = this.onlineRef;
            // ArrayList.equals compares elements in order, so an emission with the same entries as
            // last time causes no redraw, even when it is a new list object.
            if (!arrayList.equals(holder.g)) {
                // The cache is updated before rendering, so both calls below read the new list
                // through holder.
                holder.g = arrayList;
                AppUtils.renderOnlineList(this.flagRef, this.listContainer, this.viewsRef, this.itemsRef, this.viewFactory, this.headerPair, holder, this.statusLabel, this.secondaryContainer, this.selectionRef, this.activity);
                AppUtils.updateOnlineSummary(this.headerPair, holder, this.flagRef, this.statusLabel, this.secondaryContainer, this.viewFactory, this.viewsRef, this.itemsRef);
            }
        }
        return unit;
    }
}
