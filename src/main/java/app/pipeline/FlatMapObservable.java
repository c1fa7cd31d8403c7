/*
 * Wraps a source Observable and, depending on kind, decorates the subscribing Observer before
 * passing the subscription on. Kinds 0 and 2 wrap it in a CallbackObserver. Kind 1 wraps it in a
 * ZipObserver that maps the first value to a new Observable. Kind 3 moves the whole subscription
 * onto a Scheduler.
 */
package app.pipeline;

import app.functions.GroupClickListener;
import app.observers.CallbackObserver;
import app.runtime.Lambda;
import app.rx.Scheduler;

public final class FlatMapObservable extends Observable {
    public final int kind;
    public final Observable source;
    /**
     * Holds the kind-specific extra: a BackgroundTask for kind 0, a GroupClickListener mapper for
     * kinds 1 and 2, or a Scheduler for kind 3.
     */
    public final Object upstream;

    public FlatMapObservable(FlatMapObservable source, BackgroundTask task) {
        super();
        this.kind = 0;
        this.source = source;
        this.upstream = task;
    }

    public FlatMapObservable(Observable source, GroupClickListener mapper) {
        super();
        this.kind = 1;
        this.source = source;
        this.upstream = (Lambda) mapper;
    }

    public FlatMapObservable(FlatMapObservable source, GroupClickListener mapper) {
        super();
        this.kind = 2;
        this.source = source;
        this.upstream = (Lambda) mapper;
    }

    public FlatMapObservable(Observable source, Scheduler dispatcher) {
        super();
        this.kind = 3;
        this.source = source;
        this.upstream = dispatcher;
    }

    @Override // app.pipeline.Observable
    public final void subscribe(Observer observer) {
        switch (this.kind) {
            case 0:
                FlatMapObservable flatMap = (FlatMapObservable) this.source;
                flatMap.subscribe(new CallbackObserver(observer, this));
                return;
            case 1:
                this.source.subscribe(new ZipObserver(observer, this));
                return;
            case 2:
                FlatMapObservable flatMap2 = (FlatMapObservable) this.source;
                flatMap2.subscribe(new CallbackObserver(observer, this, (byte) 0));
                return;
            // BackgroundTask kind 0 subscribes source with the original observer, so the upstream
            // subscription happens on the scheduler's thread rather than the caller's.
            default:
                ((Scheduler) this.upstream).execute(new BackgroundTask(0, this, observer));
                return;
        }
    }
}
