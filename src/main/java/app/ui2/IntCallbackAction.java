/*
 * Callback that moves a DutyCalendarView by one month. Mode 0 goes back, every other mode goes
 * forward, and both return the shared Unit.INSTANCE value.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IntCallbackAction implements Function0 {
    public final int mode;
    public final DutyCalendarView target;

    public IntCallbackAction(DutyCalendarView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.target.shiftMonth(-1L);
                return Unit.INSTANCE;
            default:
                this.target.shiftMonth(1L);
                return Unit.INSTANCE;
        }
    }
}
