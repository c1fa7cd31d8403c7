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

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlin.jvm.functions.Function0;

import app.mail.Route;
import app.mail.ServiceFactory;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import app.push.PushPreferences;

import kotlin.ranges.RangesKt;

import ru.elmelia.nativeapp.BlypApplication;
import ru.elmelia.nativeapp.push.NativePushWorker;

import app.call.CallNotifier;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PushRegistrar {
	public final PushPreferences scheduler;
	public final CallNotifier channel;
	public final BlypApplication app;
	public final Function0 storage;
	/**
	 * volatile makes a write to route or registered on one thread visible to reads on other
	 * threads.
	 */
	public volatile Route route;
	public volatile boolean registered;
	public final MutableStateFlow statusLog;
	/**
	 * Wraps statusLog, so readers see every status set through logStatus or registerPush but
	 * cannot change it.
	 */
	public final StateFlow progress;
	public String token;

	public PushRegistrar(BlypApplication blypApplication) {
		ServiceFactory serviceFactory = new ServiceFactory(blypApplication, 4);
		Intrinsics.checkNotNullParameter(blypApplication, "app");
		app = blypApplication;
		storage = serviceFactory;
		scheduler = new PushPreferences(blypApplication, 2);
		channel = new CallNotifier(blypApplication);
		statusLog = StateFlowKt.MutableStateFlow("Подключаем push-уведомления…");
		progress = FlowKt.asStateFlow(statusLog);
		// Every argument is null, 0 or false, so the initial route points at no screen.
		route = new Route(null, 0, null, null, null, false, null, null, false, 2047);
	}

	/**
	 * Replaces the current status text; whoever watches progress sees the new value.
	 */
	public final void logStatus(String str) {
		statusLog.getClass();
		statusLog.setValue(str);
	}

	public final void registerPush() {
		// Only a result of 0 leads to scheduling; any other code only updates the status text.
		if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(app, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
			MutableStateFlow mutableState = statusLog;
			mutableState.getClass();
			// Resetting the text means a retry after an earlier failure message shows the
			// "connecting" state again.
			mutableState.setValue("Подключаем push-уведомления…");
			BlypApplication blypApplication = app;
			Intrinsics.checkNotNullParameter(blypApplication, "context");
			WorkManager workManager = WorkManager.getInstance(blypApplication);
			OneTimeWorkRequest.Builder spec = new OneTimeWorkRequest.Builder(NativePushWorker.class);
			LinkedHashSet triggers = new LinkedHashSet<>();
			// The trigger set is empty, and it is copied into the constraints as a set.
			Set triggerSet = CollectionsKt.toSet(triggers);
			Constraints constraints = new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, triggerSet);
			spec.setConstraints(constraints);
			TimeUnit unit = TimeUnit.SECONDS;
			// The backoff is exponential, starting from the delay worked out below.
			// Example: 30 seconds becomes 30000 ms. That lies between 10000 and 18000000, so
			// neither warning fires and coerceIn keeps 30000.
			long delayMillis = unit.toMillis(30L);
			String tag = "WM-WorkSpec";
			// The backoff delay is clamped to the range the scheduler accepts.
			if (delayMillis > 18000000L) {
				Logger.get().warning(tag, "Backoff delay duration exceeds maximum value");
			}
			if (delayMillis < 10000L) {
				Logger.get().warning(tag, "Backoff delay duration less than minimum value");
			}
			spec.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, RangesKt.coerceIn(delayMillis, 10000L, 18000000L), TimeUnit.MILLISECONDS);
			// The built request is wrapped as the only element of a list for the continuation.
			List requests = CollectionsKt.listOf(spec.build());
			// The request goes in under the fixed name "native-push-registration", so every call
			// works on the same named work.
			workManager.enqueueUniqueWork("native-push-registration", ExistingWorkPolicy.REPLACE, requests);
			return;
		}
		// This is the path taken when the availability check returns anything other than 0.
		MutableStateFlow mutableState = statusLog;
		mutableState.getClass();
		mutableState.setValue("Для фоновых push нужны сервисы Google Play");
	}
}
