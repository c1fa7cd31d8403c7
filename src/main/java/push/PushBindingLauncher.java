/*
 * Acts as a two-argument suspend lambda that starts a ringing check on the app's call controller,
 * but only if that controller already exists. create builds a fresh copy carrying the captured
 * application, tag and priority, bound to a new continuation. invoke uses create and then runs the
 * body at once with Unit. The body needs no suspension: it either starts a CallRingingCheck in the
 * controller's ioScope or does nothing.
 */
package push;

import app.call2.CallController;
import app.call2.CallRingingCheck;

import app.coroutines.Continuation;

import coroutines.CoroutineScope;
import coroutines.Coroutines;

import functions.SuspendFunction2;

import app.coroutine.CoroutineSingletons;

import app.review.ResultUtils;

import ru.elmelia.nativeapp.BlypApplication;

import runtime.UninitializedValue;
import runtime.Unit;

import suspending.SuspendLambda;

public final class PushBindingLauncher extends SuspendLambda implements SuspendFunction2 {
	public final int priority;
	public final String tag;
	public final BlypApplication application;

	public PushBindingLauncher(BlypApplication blypApplication, String tag, int priority, Continuation continuation) {
		super(2, continuation);
		this.tag = tag;
		this.priority = priority;
		this.application = blypApplication;
	}

	@Override
	public final Continuation create(Continuation continuation, Object obj) {
		return new PushBindingLauncher(application, this.tag, this.priority, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((PushBindingLauncher) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// A failed resume result is rethrown here, before any work is done.
		ResultUtils.throwOnFailure(obj);
		BlypApplication application = this.application;
		// The controller is only used if it has already been created.
		Object current = application.network.storedValue;
		UninitializedValue uninitialized = UninitializedValue.INSTANCE;
		Unit result = null;
		CallController callController;
		// storedValue is compared with the UninitializedValue sentinel, and getValue is reached
		// only when the two differ.
		if (current != uninitialized) {
			callController = (CallController) application.network.getValue();
		} else {
			callController = null;
		}
		if (callController != null) {
			CallRingingCheck nativeCallBindings = new CallRingingCheck(callController, priority, tag, null);
			// The check runs in the controller's ioScope, so this body returns without waiting for
			// it.
			Coroutines.launch(callController.ioScope, null, null, nativeCallBindings, 3);
			result = Unit.INSTANCE;
		}
		// The result is Unit when a check was started and null when no controller existed yet.
		return result;
	}
}
