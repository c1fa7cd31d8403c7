/*
 * Runs a stored callback when subscribed and delivers its outcome to one Observer. Kind 0 hands
 * the callback a SafeEmitter that settles the subscription. Kind 1 calls an Action synchronously
 * and turns its return value or thrown error into onNext or onError.
 */
package app.pipeline;

import app.core.Failure;
import app.core.Result;
import app.functions.Action;
import app.functions.GroupClickListener;
import app.review.ResultUtils;
import app.runtime.Lambda;
import app.rx.BooleanDisposable;

public final class DeferredObservable extends Observable {
    /**
     * Selects the subscribe branch: 0 comes from the GroupClickListener constructor and 1 from the
     * Action constructor; any non-zero value takes the Action path.
     */
    public final int kind;
    public final Lambda source;

    public DeferredObservable(Action sourceAction) {
        super();
        this.kind = 1;
        this.source = (Lambda) sourceAction;
    }

    public DeferredObservable(GroupClickListener source) {
        super();
        this.kind = 0;
        this.source = (Lambda) source;
    }

    @Override // app.pipeline.Observable
    public final void subscribe(Observer observer) {
        switch (this.kind) {
            case 0:
                SafeEmitter emitter = new SafeEmitter(observer);
                observer.onSubscribe(emitter);
                // Anything the callback throws goes to the emitter, which drops it if the callback
                // already succeeded or failed.
                try {
                    ((GroupClickListener) this.source).invoke(emitter);
                    return;
                } catch (Throwable e) {
                    emitter.fail(e);
                    return;
                }
            default:
                BooleanDisposable disposable = new BooleanDisposable();
                observer.onSubscribe(disposable);
                // The observer may dispose inside onSubscribe, and then the Action is never
                // invoked.
                if (disposable.disposed) {
                    return;
                }
                Object result;
                try {
                    result = ((Action) this.source).invoke();
                } catch (Throwable e) {
                    // A thrown error is wrapped as a Failure so that the checks below report it
                    // through onError instead of letting it propagate.
                    result = ResultUtils.createFailure(e);
                }
                boolean failed = result instanceof Failure;
                if (!failed) {
                    if (!disposable.disposed) {
                        observer.onNext(result);
                    }
                }
                Throwable error = Result.exceptionOrNull(result);
                if (error != null) {
                    if (!disposable.disposed) {
                        observer.onError(error);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
