/*
 * Single-shot bridge from a callback to an Observer. succeed, fail and dispose share one atomic
 * flag, so only the first of them takes effect. That first call also runs the Action stored in
 * upstream, if one is present, before any signal goes downstream.
 */
package app.pipeline;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ru.rustore.sdk.reactive.core.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class SafeEmitter implements Disposable {
    public final AtomicBoolean disposed = new AtomicBoolean(false);
    public final Observer downstream;
    public final AtomicReference upstream = new AtomicReference(null);

    public SafeEmitter(Observer observer) {
        this.downstream = observer;
    }

    @Override // app.rx.Disposable
    public final void dispose() {
        Function0 upstream;
        if (this.disposed.compareAndSet(false, true)
                && (upstream = (Function0) this.upstream.get()) != null) {
            upstream.invoke();
        }
    }

    public final void fail(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // A failure that arrives after success or dispose is dropped without reaching the
        // observer.
        if (this.disposed.compareAndSet(false, true)) {
            Function0 upstream = (Function0) this.upstream.get();
            if (upstream != null) {
                upstream.invoke();
            }
            this.downstream.onError(error);
        }
    }

    public final void succeed(Object value) {
        if (this.disposed.compareAndSet(false, true)) {
            Function0 upstream = (Function0) this.upstream.get();
            if (upstream != null) {
                // The stored action runs before onNext; a second succeed call finds the flag
                // already set and does nothing.
                upstream.invoke();
            }
            this.downstream.onNext(value);
        }
    }
}
