/*
 * Continuation object that carries flow, result and label between entries of
 * EmployeeHomeView.load, and points back to its owner view.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class LoadContinuation extends ContinuationImpl {
    public Function1 flow;
    public Object result;
    public int label;
    public final EmployeeHomeView owner;

    public LoadContinuation(EmployeeHomeView employeeHomeView, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = employeeHomeView;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value and sets the top bit of label, then re-enters load with null
        // for the other arguments and this object last.
        this.label |= Integer.MIN_VALUE;
        return EmployeeHomeView.load(this.owner, null, null, this);
    }
}
