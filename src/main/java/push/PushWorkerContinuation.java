/*
 * Saves the NativePushWorker suspension state: each resume stores the result, flags state, and
 * calls doWork again with this object so the worker can carry on where it stopped.
 */
package push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import ru.elmelia.nativeapp.push.NativePushWorker;

public final class PushWorkerContinuation extends ContinuationImpl {
	public final NativePushWorker worker;
	public int state;
	public Object result;

	public PushWorkerContinuation(NativePushWorker nativePushWorker, ContinuationImpl continuation) {
		super(continuation);
		this.worker = nativePushWorker;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Marks the continuation as resumed before re-entering the worker.
		this.state |= Integer.MIN_VALUE;
		return worker.doWork(this);
	}
}
