/*
 * Keeps the static DutyViewModel.loadDuty resumable, with extra slots for values it holds between
 * steps; a resume stores the value and calls loadDuty with the owning view model, null, 0 and
 * itself.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for DutyViewModel.loadDuty.
public final class RepoContinuationU extends ContinuationImpl {
    public int index;
    public final DutyViewModel this$0;
    public Object value;
    public int label;
    public kotlin.jvm.internal.Ref.ObjectRef array;
    public kotlin.jvm.internal.Ref.ObjectRef otherArray;
    public DutyViewModel viewModel;
    public Object state;

    public RepoContinuationU(DutyViewModel dutyViewModel, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = dutyViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks a resume under the Kotlin coroutine convention, so loadDuty reuses
        // this object.
        this.label |= Integer.MIN_VALUE;
        return DutyViewModel.loadDuty(this.this$0, null, 0, this);
    }
}
