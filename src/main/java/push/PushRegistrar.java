/*
 * Owns the push-registration status and schedules the background work that registers for push. The
 * constructor builds the helpers (preferences, call notifier, a service factory kept as storage).
 * It seeds statusLog with the "connecting push notifications" text, and progress exposes that
 * state read-only. registerPush first checks Play services availability. If they are available, it
 * resets the status and enqueues one NativePushWorker request under a fixed unique name, with
 * constraints and a 30-second backoff. Otherwise it sets a status saying background push needs
 * Google Play services. route starts with no screen selected.
 */
package push;

import checks.Intrinsics;

import collections.ListOpsKt;

import flows.MutableState;
import flows.ReadOnlyState;
import flows.StateFactory;

import functions.Action;

import app.mail.Route;
import app.mail.ServiceFactory;

import playservices.ServiceAvailability;

import app.push.PushPreferences;

import ranges.RangeUtils;

import requests.TicketMapper;

import ru.elmelia.nativeapp.BlypApplication;
import ru.elmelia.nativeapp.push.NativePushWorker;

import app.call.AppUtils;
import app.call.CallNotifier;
import support.WorkSpec;

import work.Logger;
import work.WorkConstraints;
import work.WorkRequestBuilder;

import workimpl.WorkContinuation;
import workimpl.WorkScheduleTask;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PushRegistrar {
	public final PushPreferences scheduler;
	public final CallNotifier channel;
	public final BlypApplication app;
	public final Action storage;
	/**
	 * volatile makes a write to route or registered on one thread visible to reads on other
	 * threads.
	 */
	public volatile Route route;
	public volatile boolean registered;
	public final MutableState statusLog;
	/**
	 * Wraps statusLog, so readers see every status set through logStatus or registerPush but
	 * cannot change it.
	 */
	public final ReadOnlyState progress;
	public String token;

	public PushRegistrar(BlypApplication blypApplication) {
		ServiceFactory serviceFactory = new ServiceFactory(blypApplication, 4);
		Intrinsics.checkNotNullParameter(blypApplication, "app");
		app = blypApplication;
		storage = serviceFactory;
		scheduler = new PushPreferences(blypApplication, 2);
		channel = new CallNotifier(blypApplication);
		statusLog = StateFactory.create("Подключаем push-уведомления…");
		progress = new ReadOnlyState(statusLog);
		// Every argument is null, 0 or false, so the initial route points at no screen.
		route = new Route(null, 0, null, null, null, false, null, null, false, 2047);
	}

	/**
	 * Replaces the current status text; whoever watches progress sees the new value.
	 */
	public final void logStatus(String str) {
		statusLog.getClass();
		statusLog.set(null, str);
	}

	public final void registerPush() {
		// Only a result of 0 leads to scheduling; any other code only updates the status text.
		if (ServiceAvailability.INSTANCE.isAvailable(app, ServiceAvailability.SERVICE_CODE) == 0) {
			MutableState mutableState = statusLog;
			mutableState.getClass();
			// Resetting the text means a retry after an earlier failure message shows the
			// "connecting" state again.
			mutableState.set(null, "Подключаем push-уведомления…");
			BlypApplication blypApplication = app;
			Intrinsics.checkNotNullParameter(blypApplication, "context");
			WorkScheduleTask workManager = WorkScheduleTask.getInstance(blypApplication);
			WorkRequestBuilder spec = new WorkRequestBuilder(NativePushWorker.class);
			Object defaultRequest = TicketMapper.DEFAULT;
			LinkedHashSet triggers = new LinkedHashSet<>();
			TicketMapper networkRequest = new TicketMapper(null);
			// The trigger set is empty, and it is copied into the constraints as a set.
			Set triggerSet = ListOpsKt.toSet(triggers);
			WorkConstraints constraints = new WorkConstraints(networkRequest, 2, false, false, false, false, -1L, -1L, triggerSet);
			((WorkSpec) spec.workSpec).constraints = constraints;
			TimeUnit unit = TimeUnit.SECONDS;
			// This flag marks the backoff settings as set explicitly, and the lines below fill
			// them in.
			spec.backoffCriteriaSet = true;
			WorkSpec workSpec = (WorkSpec) spec.workSpec;
			workSpec.backoffPolicy = 1;
			// Example: 30 seconds becomes 30000 ms. That lies between 10000 and 18000000, so
			// neither warning fires and coerceIn keeps 30000.
			long delayMillis = unit.toMillis(30L);
			String tag = WorkSpec.TAG;
			// The backoff delay is clamped to the range the scheduler accepts.
			if (delayMillis > 18000000L) {
				Logger.get().warning(tag, "Backoff delay duration exceeds maximum value");
			}
			if (delayMillis < 10000L) {
				Logger.get().warning(tag, "Backoff delay duration less than minimum value");
			}
			workSpec.backoffDelay = RangeUtils.coerceIn(delayMillis, 10000L, 18000000L);
			// The built request is wrapped as the only element of a list for the continuation.
			List requests = AppUtils.toSingletonList(spec.build());
			// The request goes in under the fixed name "native-push-registration", so every call
			// works on the same named work.
			new WorkContinuation(workManager, "native-push-registration", 1, requests).enqueue();
			return;
		}
		// This is the path taken when the availability check returns anything other than 0.
		MutableState mutableState = statusLog;
		mutableState.getClass();
		mutableState.set(null, "Для фоновых push нужны сервисы Google Play");
	}
}
