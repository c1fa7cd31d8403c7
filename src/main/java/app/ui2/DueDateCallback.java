/*
 * Due-date button of the new-task dialog: opens a date picker on the chosen date, or on the shown
 * week's start while none is chosen; the picked date is stored in dateHolder and written on the
 * button by DatePickerListener. kind is kept from the callers' shape (they pass 1).
 */
package app.ui2;

import android.app.DatePickerDialog;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class DueDateCallback implements Function0<Unit> {
    public final Ref.ObjectRef dateHolder;
    public final LocalDate weekStart;
    public final PlannerScreen screen;
    public final Ref.ObjectRef buttonHolder;
    public final int kind;

    public DueDateCallback(Ref.ObjectRef dateHolder, LocalDate weekStart, PlannerScreen screen, Ref.ObjectRef buttonHolder, int kind) {
        this.dateHolder = dateHolder;
        this.weekStart = weekStart;
        this.screen = screen;
        this.buttonHolder = buttonHolder;
        this.kind = kind;
    }

    @Override
    public final Unit invoke() {
        LocalDate current = this.dateHolder.element instanceof LocalDate ? (LocalDate) this.dateHolder.element : this.weekStart;
        // DatePicker months run 0 to 11.
        new DatePickerDialog(this.screen.activity, new DatePickerListener(this.dateHolder, this.buttonHolder),
                current.getYear(), current.getMonthValue() - 1, current.getDayOfMonth()).show();
        return Unit.INSTANCE;
    }
}
