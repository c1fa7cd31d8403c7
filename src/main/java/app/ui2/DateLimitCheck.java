/*
 * Checks a picked date string against a bound held in a shared Ref cell and, if it passes, writes
 * it into another Ref cell. Mode 0 treats the bound as an upper limit and any other mode as a
 * lower limit. Because the cells are Ref objects, a write made here is seen by every holder of the
 * same cell.
 */
package app.ui2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class DateLimitCheck implements Function1 {
    /**
     * 0 selects the upper-bound check; every other value selects the lower-bound check.
     */
    public final int mode;
    public final Ref.ObjectRef bound;
    public final Ref.ObjectRef target;

    public DateLimitCheck(Ref.ObjectRef bound, Ref.ObjectRef target, int mode) {
        this.mode = mode;
        this.bound = bound;
        this.target = target;
    }

    // Accepts the date if it respects the bound (an empty bound accepts all) and stores it in target
    @Override
    public final Object invoke(Object value) {
        boolean accepted;
        switch (mode) {
            case 0:
                String date = (String) value;
                Intrinsics.checkNotNullParameter(date, "date");
                Ref.ObjectRef upper = this.bound;
                // compareTo orders strings character by character, so this matches date order only
                // when both strings share one fixed-width, largest-unit-first format. A date equal
                // to the bound passes.
                if (StringsKt.isBlank((CharSequence) upper.element) || date.compareTo((String) upper.element) <= 0) {
                    accepted = true;
                } else {
                    accepted = false;
                }
                // A rejected date leaves target unchanged, and the returned Boolean tells the
                // caller which case happened.
                if (accepted) {
                    Ref.ObjectRef lower = this.target;
                    lower.element = date;
                }
                return Boolean.valueOf(accepted);
            default:
                String date2 = (String) value;
                Intrinsics.checkNotNullParameter(date2, "date");
                Ref.ObjectRef lower2 = this.bound;
                // Mirror of mode 0: here the date must not sort before the bound.
                if (StringsKt.isBlank((CharSequence) lower2.element) || date2.compareTo((String) lower2.element) >= 0) {
                    accepted = true;
                } else {
                    accepted = false;
                }
                if (accepted) {
                    Ref.ObjectRef upper2 = this.target;
                    upper2.element = date2;
                }
                return Boolean.valueOf(accepted);
        }
    }
}
