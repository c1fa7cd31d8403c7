/*
 * Implements l so that the outcome of kind, fixed at construction, runs against target. Kinds 0
 * and 1 call d on a U4.i_2 target and ignore the argument. Any other kind expects a Throwable
 * argument and closes a Q4.A_2 target. Every branch returns y_2.a.
 */
package app.helpdesk;

import a4.y_2;
import n4.l;
import o4.h_2;
import Q4.A_2;
import U4.i_2;

public final class FailureHandler implements l {
    public final int kind;
    public final Object target;

    public FailureHandler(int i7, Object obj) {
        this.kind = i7;
        this.target = obj;
    }

    @Override
    public final Object j(Object obj) {
        switch (this.kind) {
            case 0:
                ((i_2) this.target).d();
                return y_2.a;
            case 1:
                ((i_2) this.target).d();
                return y_2.a;
            default:
                // The argument is cast to Throwable only to pass it to h_2.e, and it is not used
                // after that.
                h_2.e((Throwable) obj, "it");
                ((A_2) this.target).close();
                return y_2.a;
        }
    }
}
