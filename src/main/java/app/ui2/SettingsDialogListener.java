/*
 * Handles a choice made in a dialog, which arrives as the dialog plus the chosen index, in one of
 * three modes fixed by the constructor. Modes 0 and 1 write the choice into a shared holder, then
 * rebuild the filter fields and redraw the filtered user list through AppUtils. Mode 2 reads five
 * spinners, turns each selected position into the key of the option at that position, and stores a
 * new filter state on the ticket screen before rendering it again. The fields are shared across
 * modes, so what each one holds depends on the mode, and the casts in h must match the constructor
 * that was used.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.helpdesk.ChatOption;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import ru.elmelia.nativeapp.MainActivity;

public final class SettingsDialogListener implements Function2 {
    /**
     * Picks the branch in h: 0 and 1 come from the two holder constructors, 2 from the
     * ticket-screen constructor, and any other value would also take the default, ticket-screen
     * path.
     */
    public final int mode;
    /**
     * Holds the boolean holder in modes 0 and 1 and the TicketListScreen in mode 2; reading it
     * with the other mode's cast throws ClassCastException.
     */
    public final Object adminFlagOrScreen;
    public final Object fieldsContainerOrFirstOptions;
    public final ViewGroup listContainerOrFirstSpinner;
    public final Serializable firstRefOrSecondOptions;
    public final Object secondRefOrSecondSpinner;
    public final Serializable thirdRefOrThirdOptions;
    public final Object fourthRefOrThirdSpinner;
    public final Object factoryOrNumberOptions;
    public final Object filterPairOrNumberSpinner;
    public final Object statusTextOrLastOptions;
    public final KeyEvent.Callback activityOrLastSpinner;

    /**
     * Each options list must follow the item order of the spinner it is paired with, because h
     * looks up a key by the spinner's selected position in that list.
     */
    public SettingsDialogListener(TicketListScreen ticketListScreen, ArrayList firstOptions, ThemedSpinner firstSpinner, ArrayList secondOptions, ThemedSpinner secondSpinner, ArrayList thirdOptions, ThemedSpinner thirdSpinner, List numberOptions, ThemedSpinner numberSpinner, List lastOptions, ThemedSpinner lastSpinner) {
        this.mode = 2;
        this.adminFlagOrScreen = ticketListScreen;
        this.fieldsContainerOrFirstOptions = firstOptions;
        this.listContainerOrFirstSpinner = firstSpinner;
        this.firstRefOrSecondOptions = secondOptions;
        this.secondRefOrSecondSpinner = secondSpinner;
        this.thirdRefOrThirdOptions = thirdOptions;
        this.fourthRefOrThirdSpinner = thirdSpinner;
        this.factoryOrNumberOptions = numberOptions;
        this.filterPairOrNumberSpinner = numberSpinner;
        this.statusTextOrLastOptions = lastOptions;
        this.activityOrLastSpinner = lastSpinner;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                int intValue = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(dialogInterface, "<unused var>");
                // Only index 0 sets the flag to true; picking the second item (index 1) or any
                // later one stores false.
                boolean selectedFirst = intValue == 0;
                Ref.BooleanRef booleanHolder = (Ref.BooleanRef) this.adminFlagOrScreen;
                // The holder is changed before both AppUtils calls, so both of them see the new
                // value.
                booleanHolder.element = selectedFirst;
                AppUtils.populateFilters(booleanHolder, (LinearLayout) this.fieldsContainerOrFirstOptions, (Ref.ObjectRef) this.firstRefOrSecondOptions, (Ref.ObjectRef) this.secondRefOrSecondSpinner, (ViewFactory) this.factoryOrNumberOptions, (Pair) this.filterPairOrNumberSpinner, (Ref.ObjectRef) this.thirdRefOrThirdOptions, (AppCompatTextView) this.statusTextOrLastOptions, (LinearLayout) this.listContainerOrFirstSpinner, (Ref.ObjectRef) this.fourthRefOrThirdSpinner, (MainActivity) this.activityOrLastSpinner);
                AppUtils.filterAndShowUsers((Pair) this.filterPairOrNumberSpinner, (Ref.ObjectRef) this.thirdRefOrThirdOptions, booleanHolder, (AppCompatTextView) this.statusTextOrLastOptions, (LinearLayout) this.listContainerOrFirstSpinner, (ViewFactory) this.factoryOrNumberOptions, (Ref.ObjectRef) this.firstRefOrSecondOptions, (Ref.ObjectRef) this.secondRefOrSecondSpinner);
                return Unit.INSTANCE;
            }
            case 1: {
                DialogInterface dialogInterface2 = (DialogInterface) obj;
                int intValue2 = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(dialogInterface2, "<unused var>");
                // Picks a role string by its position in this three-entry array, so the dialog
                // must list its items in the same order.
                Object obj3 = CollectionsKt.listOf(new String[]{"", "admin", "user"}).get(intValue2);
                Ref.ObjectRef holder = (Ref.ObjectRef) this.firstRefOrSecondOptions;
                holder.element = obj3;
                // Both constructors store their first holder in firstRefOrSecondOptions, but here
                // that holder is passed fourth and secondRefOrSecondSpinner third. This is the
                // reverse of mode 0, so the two modes fill the same parameter slots from opposite
                // constructor arguments.
                AppUtils.populateFilters((Ref.BooleanRef) this.adminFlagOrScreen, (LinearLayout) this.fieldsContainerOrFirstOptions, (Ref.ObjectRef) this.secondRefOrSecondSpinner, holder, (ViewFactory) this.factoryOrNumberOptions, (Pair) this.filterPairOrNumberSpinner, (Ref.ObjectRef) this.thirdRefOrThirdOptions, (AppCompatTextView) this.statusTextOrLastOptions, (LinearLayout) this.listContainerOrFirstSpinner, (Ref.ObjectRef) this.fourthRefOrThirdSpinner, (MainActivity) this.activityOrLastSpinner);
                AppUtils.filterAndShowUsers((Pair) this.filterPairOrNumberSpinner, (Ref.ObjectRef) this.thirdRefOrThirdOptions, (Ref.BooleanRef) this.adminFlagOrScreen, (AppCompatTextView) this.statusTextOrLastOptions, (LinearLayout) this.listContainerOrFirstSpinner, (ViewFactory) this.factoryOrNumberOptions, (Ref.ObjectRef) this.secondRefOrSecondSpinner, holder);
                return Unit.INSTANCE;
            }
            default: {
                DialogInterface dialogInterface3 = (DialogInterface) obj;
                ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(dialogInterface3, "<unused var>");
                TicketListScreen ticketListScreen = (TicketListScreen) this.adminFlagOrScreen;
                TicketFilters ticketFilters = ticketListScreen.filterState;
                // Positions are read when the button is clicked. A spinner with nothing selected
                // reports -1, which would make the list lookup throw.
                int firstPosition = ((ThemedSpinner) this.listContainerOrFirstSpinner).getSelectedItemPosition();
                String str = ((ChatOption) ((ArrayList) this.fieldsContainerOrFirstOptions).get(firstPosition)).key;
                int secondPosition = ((ThemedSpinner) this.secondRefOrSecondSpinner).getSelectedItemPosition();
                String str2 = ((ChatOption) ((ArrayList) this.firstRefOrSecondOptions).get(secondPosition)).key;
                int thirdPosition = ((ThemedSpinner) this.fourthRefOrThirdSpinner).getSelectedItemPosition();
                String str3 = ((ChatOption) ((ArrayList) this.thirdRefOrThirdOptions).get(thirdPosition)).key;
                int numberPosition = ((ThemedSpinner) this.filterPairOrNumberSpinner).getSelectedItemPosition();
                // This option list's keys must be integer strings, or Integer.parseInt throws
                // NumberFormatException.
                int parseInt = Integer.parseInt(((ChatOption) ((List) this.factoryOrNumberOptions).get(numberPosition)).key);
                int lastPosition = ((ThemedSpinner) this.activityOrLastSpinner).getSelectedItemPosition();
                // With mask 3, the first two properties are kept from the current ticketFilters,
                // so the two null arguments do not replace them; the five selected keys and the
                // number replace the rest.
                ticketListScreen.filterState = TicketFilters.copy(ticketFilters, null, null, str, str2, str3, parseInt,
                        ((ChatOption) ((List) this.statusTextOrLastOptions).get(lastPosition)).key, 3);
                // Paging restarts at 1 because the new filters can leave fewer pages than the one
                // that was showing.
                ticketListScreen.currentPage = 1;
                ticketListScreen.renderTickets(false);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds mode 0. The chosen index sets the boolean in booleanHolder, and the remaining
     * arguments are passed through to the AppUtils calls.
     */
    public SettingsDialogListener(Ref.BooleanRef booleanHolder, LinearLayout linearLayout, Ref.ObjectRef holder, Ref.ObjectRef holder2, ViewFactory viewFactory, Pair pair, Ref.ObjectRef holder3, AppCompatTextView appTextView, LinearLayout linearLayout2, Ref.ObjectRef holder4, MainActivity mainActivity) {
        this.mode = 0;
        this.adminFlagOrScreen = booleanHolder;
        this.fieldsContainerOrFirstOptions = linearLayout;
        this.firstRefOrSecondOptions = holder;
        this.secondRefOrSecondSpinner = holder2;
        this.factoryOrNumberOptions = viewFactory;
        this.filterPairOrNumberSpinner = pair;
        this.thirdRefOrThirdOptions = holder3;
        this.statusTextOrLastOptions = appTextView;
        this.listContainerOrFirstSpinner = linearLayout2;
        this.fourthRefOrThirdSpinner = holder4;
        this.activityOrLastSpinner = mainActivity;
    }

    /**
     * Builds mode 1. The chosen role string is written into the first holder, which h later passes
     * as the fourth populateFilters argument.
     */
    public SettingsDialogListener(Ref.ObjectRef holder, LinearLayout linearLayout, Ref.ObjectRef holder2, Ref.BooleanRef booleanHolder, ViewFactory viewFactory, Pair pair, Ref.ObjectRef holder3, AppCompatTextView appTextView, LinearLayout linearLayout2, Ref.ObjectRef holder4, MainActivity mainActivity) {
        this.mode = 1;
        this.firstRefOrSecondOptions = holder;
        this.fieldsContainerOrFirstOptions = linearLayout;
        this.secondRefOrSecondSpinner = holder2;
        this.adminFlagOrScreen = booleanHolder;
        this.factoryOrNumberOptions = viewFactory;
        this.filterPairOrNumberSpinner = pair;
        this.thirdRefOrThirdOptions = holder3;
        this.statusTextOrLastOptions = appTextView;
        this.listContainerOrFirstSpinner = linearLayout2;
        this.fourthRefOrThirdSpinner = holder4;
        this.activityOrLastSpinner = mainActivity;
    }
}
