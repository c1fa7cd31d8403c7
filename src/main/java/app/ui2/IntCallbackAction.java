/*
 * Callback that moves a DutyCalendarView by one month. Mode 0 goes back, every other mode goes
 * forward, and both return the shared a4.y_2.a value.
 */
package app.ui2;

public final class IntCallbackAction implements n4.a_2 {
    public final int mode;
    public final DutyCalendarView target;

    public IntCallbackAction(DutyCalendarView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                this.target.shiftMonth(-1L);
                return a4.y_2.a;
            default:
                this.target.shiftMonth(1L);
                return a4.y_2.a;
        }
    }
}
