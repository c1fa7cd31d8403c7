/*
 * Turns a date picked in a DatePickerDialog into ISO text and lets the callback accept or reject
 * it. An accepted date is shown on the button; a rejected one raises an error toast.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.google.android.material.button.MaterialButton;

import java.time.LocalDate;

import app.toast.ErrorToast;
import kotlin.jvm.functions.Function1;
import ru.elmelia.nativeapp.MainActivity;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Function1 callback;
    public final MaterialButton button;
    public final ForumScreen host;

    public DateSetListener(Function1 callback, MaterialButton button, ForumScreen host) {
        this.callback = callback;
        this.button = button;
        this.host = host;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so month 0 becomes 1 and the text reads yyyy-01-dd.
        String isoDate = LocalDate.of(year, month + 1, dayOfMonth).toString();
        if (((Boolean) this.callback.invoke(isoDate)).booleanValue()) {
            this.button.setText(isoDate);
            return;
        }
        MainActivity activity = this.host.activity;
        // A rejected date leaves the button text unchanged and shows a toast saying the period
        // start must not be after its end.
        new ErrorToast(1, activity, "Начало периода должно быть не позже окончания").show();
    }
}
