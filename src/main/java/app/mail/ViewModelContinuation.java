/*
 * Holds the suspension state of MainViewModel.awaitConnection, including the saved view model, the
 * last result and the resume label.
 */
package app.mail;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ViewModelContinuation extends ContinuationImpl {
    public MainViewModel cachedViewModel;
    public Object result;
    public int label;
    public final MainViewModel viewModel;

    public ViewModelContinuation(MainViewModel mainViewModel, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label marks the call as a resume, so awaitConnection continues
        // from its saved label.
        this.label |= Integer.MIN_VALUE;
        // Re-enters the suspending function with this object, so its saved fields are reused.
        return this.viewModel.awaitConnection(this);
    }
}
