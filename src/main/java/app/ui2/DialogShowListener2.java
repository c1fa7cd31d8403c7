/*
 * OnShow listener that wires a StyledDialog's positive button once the dialog is shown. The two
 * constructors fix the mode and reuse the slots. In mode 0, first, second, third and fourth hold
 * the spinner, calendar, layout and duty day. In mode 1 they hold the auth controller, the object
 * holder, the pair and the boolean holder.
 */
package app.ui2;

import kotlin.Pair;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import app.account.AuthFlowController;
import app.helpdesk.DutyDay;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Ref;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final int mode;
    public final Object first;
    public final StyledDialog dialogButtons;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final AppCompatTextView listener;

    public DialogShowListener2(LinearLayout layout, DutyDay dutyDay, StyledDialog styledDialog, ThemedSpinner spinner, DutyCalendarView dutyCalendarView, AppCompatTextView listener) {
        this.mode = 0;
        this.dialogButtons = styledDialog;
        this.first = spinner;
        this.second = dutyCalendarView;
        this.third = layout;
        this.listener = listener;
        this.fourth = dutyDay;
    }

    public DialogShowListener2(AuthFlowController authFlowController, Pair pair, StyledDialog styledDialog, Ref.BooleanRef booleanRef, Ref.ObjectRef objectRef, AppCompatTextView listener) {
        this.mode = 1;
        this.first = authFlowController;
        this.dialogButtons = styledDialog;
        this.second = objectRef;
        this.third = pair;
        this.fourth = booleanRef;
        this.listener = listener;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        MaterialButton materialButton;
        switch (this.mode) {
            case 0:
                // -1 is DialogInterface.BUTTON_POSITIVE. The button starts disabled and is handed
                // to the spinner listener, so enabling it is left to that listener.
                materialButton = this.dialogButtons.getButton(-1);
                materialButton.setEnabled(false);
                ((ThemedSpinner) this.first).setOnItemSelectedListener(new SpinnerSelectionListener2(materialButton, (DutyCalendarView) this.second));
                // The click handler gets every slot plus the dialog and listener, so it can act on
                // the layout and duty day at click time.
                materialButton.setOnClickListener(new ClickHandler((LinearLayout) this.third, (DutyDay) this.fourth, this.dialogButtons, (ThemedSpinner) this.first, (DutyCalendarView) this.second, this.listener));
                return;
            default:
                // Mode 1 applies preventScreenshots to the dialog before hooking up the button's
                // ClickHandler.
                AuthFlowController.preventScreenshots(this.dialogButtons);
                materialButton = this.dialogButtons.getButton(-1);
                materialButton.setOnClickListener(new ClickHandler((AuthFlowController) this.first, (Pair) this.third, this.dialogButtons, (Ref.BooleanRef) this.fourth, (Ref.ObjectRef) this.second, this.listener));
                return;
        }
    }
}
