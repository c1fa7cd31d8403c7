/*
 * Observer that receives an upstream subscription and is also the Disposable handed downstream, in
 * two modes. Kind 0 backs FlatMapObservable: on the first value it calls the mapper, subscribes
 * the resulting Observable with a PowerLockHelper, and tracks the inner subscription in
 * otherUpstream. Kind 1 backs TimeoutObservable: onSubscribe arms a timer whose Disposable sits in
 * otherUpstream, and whichever of value, error or timer comes first wins. In both modes the
 * disposed flag is the single gate: the first terminal call flips it and every later one is
 * ignored.
 */
package app.pipeline;

import app.call.PowerLockHelper;
import app.core.Failure;
import app.core.Result;
import app.functions.GroupClickListener;
import app.review.ResultUtils;
import app.runtime.Intrinsics;
import app.runtime.Lambda;
import ru.rustore.sdk.reactive.core.Disposable;
import app.rx.InnerDisposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ZipObserver implements Observer, Disposable {
    /**
     * 0 comes from the FlatMapObservable constructor and 1 from TimeoutObservable; every non-zero
     * value behaves as kind 1.
     */
    public final int kind;
    public final AtomicBoolean disposed;
    public final Observer downstream;
    /**
     * In kind 0 this holds the InnerDisposable of the mapped Observable. In kind 1 it holds the
     * pending timer's Disposable, which is cleared and disposed once any result wins.
     */
    public final AtomicReference otherUpstream;
    public final Observable source;
    /**
     * The source's own Disposable, set once in onSubscribe; the timer task takes and disposes it
     * on timeout.
     */
    public final AtomicReference upstream;

    public ZipObserver(TimeoutObservable source, Observer downstream) {
        super();
        this.kind = 1;
        this.source = source;
        this.downstream = downstream;
        this.disposed = new AtomicBoolean(false);
        this.upstream = new AtomicReference(null);
        this.otherUpstream = new AtomicReference(null);
    }

    public ZipObserver(Observer downstream, FlatMapObservable upstream) {
        super();
        this.kind = 0;
        this.downstream = downstream;
        this.source = upstream;
        this.disposed = new AtomicBoolean(false);
        this.upstream = new AtomicReference(null);
        this.otherUpstream = new AtomicReference(null);
    }

    @Override // ru.rustore.sdk.reactive.core.Disposable
    public final void dispose() {
        Disposable andSet;
        switch (this.kind) {
            case 0:
                // This branch sets the flag, then releases upstream and the inner subscription even
                // when onNext already set the flag. getAndSet(null) makes each release happen
                // at most once, even with concurrent callers.
                this.disposed.set(true);
                andSet = (Disposable) this.upstream.getAndSet(null);
                if (andSet != null) {
                    andSet.dispose();
                }
                Disposable other = (Disposable) this.otherUpstream.getAndSet(null);
                if (other != null) {
                    other.dispose();
                }
                return;
            default:
                if (this.disposed.compareAndSet(false, true)) {
                    andSet = (Disposable) this.upstream.getAndSet(null);
                    if (andSet != null) {
                        andSet.dispose();
                    }
                    Disposable otherDisposable = (Disposable) this.otherUpstream.getAndSet(null);
                    if (otherDisposable != null) {
                        otherDisposable.dispose();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // app.pipeline.Observer
    public final void onError(Throwable e) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(e, "e");
                if (this.disposed.compareAndSet(false, true)) {
                    this.downstream.onError(e);
                }
                return;
            }
            default:
                Intrinsics.checkNotNullParameter(e, "e");
                // Cancels the pending timer task. A late timeout would also be dropped by the
                // flag, so this only releases the scheduled work.
                if (this.disposed.compareAndSet(false, true)) {
                    Disposable andSet = (Disposable) this.otherUpstream.getAndSet(null);
                    if (andSet != null) {
                        andSet.dispose();
                    }
                    this.downstream.onError(e);
                    return;
                }
                return;
        }
    }

    @Override // app.pipeline.Observer
    public final void onNext(Object value) {
        switch (this.kind) {
            case 0:
                // The flag flips on the first value, so for a source that emits several values
                // only the first is mapped, and a later onError is dropped.
                if (this.disposed.compareAndSet(false, true)) {
                    FlatMapObservable flatMap = (FlatMapObservable) this.source;
                    // innerDisposed is checked again before the mapping, before the subscribe and
                    // before error delivery, so disposing the inner subscription stops whichever
                    // of these has not yet happened.
                    InnerDisposable inner = new InnerDisposable(flatMap);
                    this.otherUpstream.set(inner);
                    Observer downstream = this.downstream;
                    PowerLockHelper helper = new PowerLockHelper(3, inner, downstream);
                    AtomicBoolean innerDisposed = inner.disposed;
                    if (!innerDisposed.get()) {
                        Object mapped;
                        try {
                            mapped = (Observable) ((GroupClickListener) (Lambda) flatMap.upstream).invoke(value);
                        } catch (Throwable e) {
                            // A mapper exception, including a failed cast when the mapper returns
                            // a non-Observable, becomes a Failure and is delivered through
                            // helper.onError.
                            mapped = ResultUtils.createFailure(e);
                        }
                        if (!(mapped instanceof Failure)) {
                            Observable next = (Observable) mapped;
                            if (!innerDisposed.get()) {
                                next.subscribe(helper);
                            }
                        }
                        Throwable error = Result.exceptionOrNull(mapped);
                        if (error != null && !innerDisposed.get()) {
                            helper.onError(error);
                        }
                    }
                }
                return;
            default:
                if (this.disposed.compareAndSet(false, true)) {
                    Disposable andSet = (Disposable) this.otherUpstream.getAndSet(null);
                    if (andSet != null) {
                        andSet.dispose();
                    }
                    this.downstream.onNext(value);
                    return;
                }
                return;
        }
    }

    @Override // app.pipeline.Observer
    public final void onSubscribe(Disposable disposable) {
        switch (this.kind) {
            case 0:
                // Stores the first upstream Disposable. The loop ends as soon as any value is
                // present, so a later one does not replace it.
                while (!this.upstream.compareAndSet(null, disposable)) {
                    if (this.upstream.get() != null) {
                        break;
                    }
                }
                // If disposal already happened, the new subscription is released at once instead
                // of being kept.
                if (this.disposed.get()) {
                    Disposable current = (Disposable) this.upstream.getAndSet(null);
                    if (current != null) {
                        current.dispose();
                    }
                    Disposable andSet = (Disposable) this.otherUpstream.getAndSet(null);
                    if (andSet != null) {
                        andSet.dispose();
                    }
                }
                // Downstream receives this object as its Disposable only after upstream is stored,
                // so an early dispose from downstream reaches the source.
                this.downstream.onSubscribe(this);
                return;
            default:
                while (!this.upstream.compareAndSet(null, disposable)) {
                    if (this.upstream.get() != null) {
                        break;
                    }
                }
                if (this.disposed.get()) {
                    Disposable current = (Disposable) this.upstream.getAndSet(null);
                    if (current != null) {
                        current.dispose();
                    }
                    Disposable otherDisposable = (Disposable) this.otherUpstream.getAndSet(null);
                    if (otherDisposable != null) {
                        otherDisposable.dispose();
                    }
                } else {
                    TimeoutObservable timeoutObservable = (TimeoutObservable) this.source;
                    // Schedules BackgroundTask kind 1 with the source's unit. If a timer was
                    // already stored, that one is disposed so only one timer can fire.
                    Disposable previous = (Disposable) this.otherUpstream
                            .getAndSet(timeoutObservable.scheduler.schedule(timeoutObservable.unit, new BackgroundTask(1, this, timeoutObservable)));
                    if (previous != null) {
                        previous.dispose();
                    }
                }
                this.downstream.onSubscribe(this);
                return;
        }
    }
}
