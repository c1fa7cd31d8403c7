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

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;

import ru.elmelia.nativeapp.BlypApplication;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class PushBindingLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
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
	public final Continuation create(Object obj, Continuation continuation) {
		return new PushBindingLauncher(application, this.tag, this.priority, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((PushBindingLauncher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// A failed resume result is rethrown here, before any work is done.
		ResultKt.throwOnFailure(obj);
		BlypApplication application = this.application;
		// The controller is only used if it has already been created.
		boolean current = application.callController.isInitialized();
		Unit result = null;
		CallController callController;
		// isInitialized() is asked first, and getValue is reached only when it answers true.
		if (current) {
			callController = (CallController) application.callController.getValue();
		} else {
			callController = null;
		}
		if (callController != null) {
			CallRingingCheck nativeCallBindings = new CallRingingCheck(callController, priority, tag);
			// The check runs in the controller's ioScope, so this body returns without waiting for
			// it.
			BuildersKt.launch(callController.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, nativeCallBindings);
			result = Unit.INSTANCE;
		}
		// The result is Unit when a check was started and null when no controller existed yet.
		return result;
	}
}
