/*
 * Adds a time limit to a DeferredObservable. It subscribes the source through a ZipObserver of
 * kind 1, which delivers the first result, or a TimeoutException from the timer scheduled with
 * unit on scheduler.
 */
package app.pipeline;

import app.rx.Scheduler;

import java.util.concurrent.TimeUnit;

public final class TimeoutObservable extends Observable {
    public final Scheduler scheduler;
    public final DeferredObservable source;
    public final TimeUnit unit;

    public TimeoutObservable(DeferredObservable source, TimeUnit timeUnit, Scheduler scheduler) {
        super();
        this.source = source;
        this.unit = timeUnit;
        this.scheduler = scheduler;
    }

    @Override // app.pipeline.Observable
    public final void subscribe(Observer observer) {
        this.source.subscribe(new ZipObserver(this, observer));
    }
}
