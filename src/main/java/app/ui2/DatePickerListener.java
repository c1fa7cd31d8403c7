/*
 * Receives the date chosen in a DatePickerDialog, stores it in a shared holder and shows it on the
 * button kept in a second holder.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.time.LocalDate;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final Ref.ObjectRef dateHolder;
    public final Ref.ObjectRef buttonHolder;

    public DatePickerListener(Ref.ObjectRef holder, Ref.ObjectRef holder2) {
        this.dateHolder = holder;
        this.buttonHolder = holder2;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months run 0 to 11 while LocalDate expects 1 to 12, so picking March arrives
        // as 2 and is stored as month 3.
        LocalDate of = LocalDate.of(year, month + 1, dayOfMonth);
        this.dateHolder.element = of;
        Object obj = this.buttonHolder.element;
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dateButton");
            throw null;
        }
        ((TextView) obj).setText("Срок · " + (of != null ? of.format(PlannerScreen.dateFormat) : null));
    }
}
