/*
 * Implements l so that the outcome of kind, fixed at construction, runs against target. Kinds 0
 * and 1 call d on a U4.i_2 target and ignore the argument. Any other kind expects a Throwable
 * argument and closes a Q4.A_2 target. Every branch returns y_2.a.
 */
package app.helpdesk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Response;

public final class FailureHandler implements Function1 {
    public final int kind;
    public final Object target;

    public FailureHandler(int i7, Object obj) {
        this.kind = i7;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((Call) this.target).cancel();
                return Unit.INSTANCE;
            case 1:
                ((Call) this.target).cancel();
                return Unit.INSTANCE;
            default:
                // The argument is cast to Throwable only to pass it to h_2.e, and it is not used
                // after that.
                Intrinsics.checkNotNullParameter((Throwable) obj, "it");
                ((Response) this.target).close();
                return Unit.INSTANCE;
        }
    }
}
