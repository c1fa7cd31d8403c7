/*
 * A single Action type that carries many unrelated deferred jobs. Each job is picked by kind and
 * fed two untyped operands, obj and obj2, whose expected types change from kind to kind. Kinds 0
 * and 1 serve the pipeline by subscribing on a scheduler and firing a timeout. The other kinds
 * cover WebRTC ICE and data channel callbacks, metrics event creation and storage, work constraint
 * cleanup, JSON alternative-name mapping, work cancellation, service unbinding, SDK start-up and
 * job completion. invoke returns Unit, a value or null depending on kind. A wrong pairing of kind
 * and operands fails with ClassCastException.
 */
package app.pipeline;

import app.badge.Badge;

import app.call2.AudioRouter;

import app.collections.ArrayFactory;
import app.collections.EmptyMap;
import app.collections.ListOpsKt;

import app.core.Lazy;
import app.core.Unit;

import app.format.FormatUtils;

import app.forum.ForumParsers;

import app.functions.Action;

import app.json.AlternativeNames;
import app.json.JsonFormat;
import app.json.naming.NamingChecks;

import app.messaging.util.CommonUtils;
import app.messaging.util.MetricsModel;
import app.messaging.util.MetricsRepository;
import app.messaging.util.ServiceBinder;

import app.metrics.MetricsEvent;
import app.metrics.MetricsStorageException;
import app.metrics.store.MetricsCallback;
import app.metrics.store.MetricsConfig;
import app.metrics.store.MetricsDatabase;
import app.metrics.store.MetricsStore;

import app.protocol.SignalTarget;

import app.review.ResultUtils;
import app.review.ReviewAnalyticsEvent;
import app.review.ReviewAnalyticsRepository;
import app.review.error.UnknownFieldIndexException;

import app.runtime.Holder;
import app.runtime.Lambda;

import ru.rustore.sdk.reactive.core.Disposable;
import app.rx.Schedulers;

import app.sdk.SdkInitializer;
import app.sdk.params.SdkParameters;

import app.text.TextCharsets;

import app.time.DurationUnit;
import app.time.Durations;

import app.ui.util.AppUtils;

import app.webrtc.DataChannelHandler;
import app.webrtc.PeerTransport;
import app.webrtc.PublisherObserver;
import app.webrtc.SubscriberObserver;

import app.work.SchedulerHelper;
import app.work.WorkManagerImpl;
import app.work.constraints.ConstraintNetworkCallback;
import app.work.constraints.NetworkConstraints;
import app.work.constraints.NetworkRequestController;
import app.work.controllers.ConstraintController;
import app.work.controllers.ConstraintListener;
import app.work.logging.WorkLogger;
import app.work.trackers.ConstraintTracker;

import chat.util.LogConfig;
import chat.util.LogLevel;
import chat.util.Logger;

import rtc.TaskDispatcher;

import androidx.work.impl.WorkDatabase;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import kotlinx.serialization.descriptors.SerialDescriptor;

import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.SessionDescription;

import ru.rustore.sdk.metrics.internal.presentation.SendMetricsEventJobService;

public final class BackgroundTask extends Lambda implements Action {
    /**
     * Chooses the branch of invoke; every value above 15 reaches the default job-finishing branch.
     */
    public final int kind;
    public final Object obj;
    public final Object obj2;

    public BackgroundTask(int kind, Object obj, Object obj2) {
        super(0);
        this.kind = kind;
        this.obj = obj;
        this.obj2 = obj2;
    }

    @Override // app.functions.Action
    public final Object invoke() {
        try {
            Unit unit = null;
            switch (this.kind) {
                // Kind 0 subscribes the FlatMapObservable's source with the observer in obj2, on
                // whatever thread runs this task.
                case 0:
                    ((FlatMapObservable) this.obj).source.subscribe((Observer) this.obj2);
                    return Unit.INSTANCE;
                case 1: {
                    ZipObserver zipObserver = (ZipObserver) this.obj;
                    // Kind 1 is the timer. It first detaches and disposes the source subscription,
                    // then reports the timeout; ZipObserver.onError drops the report if a value or
                    // error already won.
                    Disposable upstream = (Disposable) zipObserver.upstream.getAndSet(null);
                    if (upstream != null) {
                        upstream.dispose();
                    }
                    TimeoutObservable timeoutObservable = (TimeoutObservable) this.obj2;
                    String str = "No value after timeout 20000 " + timeoutObservable.unit;
                    zipObserver.onError(new TimeoutException(str));
                    return Unit.INSTANCE;
                }
                case 2: {
                    PeerTransport peerConnection = (PeerTransport) this.obj;
                    SessionDescription description = peerConnection.connection.getRemoteDescription();
                    IceCandidate candidate = (IceCandidate) this.obj2;
                    // A candidate that arrives before the remote description is set, or during a
                    // restart, is queued in pendingCandidates; otherwise it goes straight to the
                    // connection. The boolean result of either call is returned boxed.
                    return description != null && !peerConnection.restarting
                            ? peerConnection.connection.addIceCandidate(candidate)
                            : peerConnection.pendingCandidates.add(candidate);
                }
                case 3: {
                    IceCandidate iceCandidate = (IceCandidate) this.obj;
                    // A null candidate is neither logged nor forwarded.
                    if (iceCandidate != null) {
                        LogLevel level = LogLevel.VERBOSE;
                        // Logs only when VERBOSE does not order before the configured
                        // LogConfig.level.
                        if (level.compareTo(LogConfig.level) >= 0) {
                            Logger.log(level, null, "onIceCandidate: " + iceCandidate);
                        }
                        ((PublisherObserver) this.obj2).listener.onIceCandidate(iceCandidate, SignalTarget.PUBLISHER);
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    SubscriberObserver subscriberObserver = (SubscriberObserver) this.obj;
                    DataChannelHandler handler = subscriberObserver.dataChannelHandler;
                    if (handler != null) {
                        handler.onDataChannel((DataChannel) this.obj2);
                        // Without a data channel handler the channel is dropped and null is
                        // returned instead of Unit.
                        unit = Unit.INSTANCE;
                    }
                    return unit;
                }
                case 5: {
                    // Kind 5, unlike kind 3, forwards the candidate without a null check, tagged
                    // for the subscriber side.
                    LogLevel level = LogLevel.VERBOSE;
                    int compareTo = level.compareTo(LogConfig.level);
                    IceCandidate iceCandidate = (IceCandidate) this.obj2;
                    if (compareTo >= 0) {
                        Logger.log(level, null, "onIceCandidate: " + iceCandidate);
                    }
                    ((SubscriberObserver) this.obj).listener.onIceCandidate(iceCandidate, SignalTarget.SUBSCRIBER);
                    return Unit.INSTANCE;
                }
                case 6: {
                    ReviewAnalyticsRepository repository = (ReviewAnalyticsRepository) this.obj;
                    // getClass() only forces a NullPointerException when the mapper is null. The
                    // event is always named sdkInfo and carries the event's data map.
                    repository.mapper.getClass();
                    ReviewAnalyticsEvent reviewAnalyticsEvent = (ReviewAnalyticsEvent) this.obj2;
                    Map eventData = reviewAnalyticsEvent.eventData;
                    return new MetricsEvent("sdkInfo", eventData);
                }
                case 7:
                    // Kind 7 detaches the network callback in obj2 from the controller's
                    // connectivity manager.
                    WorkLogger.get().debug(NetworkConstraints.TAG, "NetworkRequestConstraintController unregister callback");
                    ((NetworkRequestController) this.obj).connectivityManager.unregisterNetworkCallback((ConstraintNetworkCallback) this.obj2);
                    return Unit.INSTANCE;
                case 8: {
                    ConstraintTracker tracker = ((ConstraintController) this.obj).tracker;
                    ConstraintListener listener = (ConstraintListener) this.obj2;
                    synchronized (tracker.lock) {
                        // Tracking stops only when this call actually removed the listener and
                        // left the set empty; removing an unknown listener changes nothing.
                        if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                            tracker.stopTracking();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    // Kind 9 builds a map from each alternative property name to its element
                    // index, in declaration order.
                    LinkedHashMap nameToIndex = new LinkedHashMap();
                    SerialDescriptor descriptor = (SerialDescriptor) this.obj;
                    NamingChecks.validate((JsonFormat) this.obj2, descriptor);
                    int count = descriptor.getElementsCount();
                    for (int index = 0; index < count; index++) {
                        Iterable annotations = descriptor.getElementAnnotations(index);
                        ArrayList candidates = new ArrayList();
                        for (Object annotation : annotations) {
                            if (annotation instanceof AlternativeNames) {
                                candidates.add(annotation);
                            }
                        }
                        // Elements without an AlternativeNames annotation are skipped, as is any
                        // element for which singleOrNull yields null.
                        AlternativeNames alternativeNames = (AlternativeNames) ListOpsKt.singleOrNull(candidates);
                        if (alternativeNames != null) {
                            String[] names = alternativeNames.names();
                            if (names != null) {
                                for (String name : names) {
                                    // Any repeated name throws, even within one element. For
                                    // example, names a and b on element 0 and b on element 1 store
                                    // a to 0 and b to 0, then the second b fails with a message
                                    // naming both properties.
                                    if (nameToIndex.containsKey(name)) {
                                        String message = "The suggested name '" + name + "' for property " + descriptor.getElementName(index)
                                                + " is already one of the names for property "
                                                + descriptor.getElementName(((Number) ArrayFactory.getValue(nameToIndex, name)).intValue()) + " in " + descriptor;
                                        throw new UnknownFieldIndexException(message);
                                    }
                                    nameToIndex.put(name, index);
                                }
                            }
                        }
                    }
                    // An empty result is replaced by the shared EmptyMap.INSTANCE.
                    return nameToIndex.isEmpty() ? EmptyMap.INSTANCE : nameToIndex;
                }
                case 10: {
                    WorkManagerImpl workManager = (WorkManagerImpl) this.obj;
                    WorkDatabase workDatabase = workManager.workDatabase;
                    UUID id = (UUID) this.obj2;
                    // The cancellation runs in one transaction. If setTransactionSuccessful is not
                    // reached, the endTransaction in the finally block rolls it back.
                    workDatabase.beginTransaction();
                    try {
                        String idString = id.toString();
                        ResultUtils.cancelWorkById(workManager, idString);
                        workDatabase.setTransactionSuccessful();
                    } finally {
                        workDatabase.endTransaction();
                    }
                    // Scheduling runs after the transaction ends, so the schedulers see the
                    // committed cancellation.
                    SchedulerHelper.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
                    return Unit.INSTANCE;
                }
                case 11:
                    // The connection is read from the Holder when the task runs, not when the task
                    // is built.
                    AppUtils.unbindServiceSafely((Context) this.obj, (ServiceConnection) ((Holder) this.obj2).value);
                    return Unit.INSTANCE;
                case 12: {
                    ((MetricsRepository) this.obj).mapper.getClass();
                    MetricsModel model = (MetricsModel) this.obj2;
                    // As in kind 6, getClass() is only a null check; the event takes the model's
                    // name and params.
                    return new MetricsEvent(model.name, model.params);
                }
                case 13:
                    AppUtils.unbindServiceSafely(((ServiceBinder) this.obj).context, (ServiceConnection) this.obj2);
                    return Unit.INSTANCE;
                case 14: {
                    Context context = (Context) this.obj;
                    String packageName = context.getPackageName();
                    // The map in obj2 is parsed into a platform type whose value is encoded and
                    // passed to SdkInitializer together with the app's package name.
                    String parameters = FormatUtils.encode(AppUtils.parsePlatformType((Map) this.obj2).value);
                    SdkInitializer.initialize(context, packageName, new SdkParameters(parameters));
                    return Unit.INSTANCE;
                }
                case 15: {
                    AudioRouter streamEventDispatcher = (AudioRouter) this.obj;
                    // The active flag makes this set-up run once per AudioRouter. It subscribes a
                    // deferred TaskDispatcher job on the default scheduler and makes sure the
                    // periodic job is registered. The flag is set only after both steps, so an
                    // exception here leaves it false and the set-up runs again on the next call.
                    if (!streamEventDispatcher.active) {
                        TaskDispatcher taskDispatcher = new TaskDispatcher(20, streamEventDispatcher);
                        DeferredObservable deferredObservable = new DeferredObservable(taskDispatcher);
                        // The two MetricsCallback instances, kinds 0 and 1, are passed as the
                        // subscription's handlers.
                        CommonUtils.subscribeWithHandlers(Badge.subscribeOn(deferredObservable, Schedulers.getDefault()),
                                new MetricsCallback(streamEventDispatcher, 0), new MetricsCallback(streamEventDispatcher, 1));
                        Context context = ((MetricsConfig) streamEventDispatcher.routeListener).context;
                        JobScheduler scheduler = (JobScheduler) context.getSystemService(JobScheduler.class);
                        List<JobInfo> allPendingJobs = scheduler.getAllPendingJobs();
                        boolean alreadyScheduled = false;
                        for (JobInfo jobInfo : allPendingJobs) {
                            // The same id is used to look up the job and to build it, so an
                            // existing registration is not added a second time.
                            if (jobInfo.getId() == 88123556) {
                                alreadyScheduled = true;
                                break;
                            }
                        }
                        if (!alreadyScheduled) {
                            ComponentName componentName = new ComponentName(context, SendMetricsEventJobService.class);
                            JobInfo.Builder builder = new JobInfo.Builder(88123556, componentName);
                            // 1440 minutes gives a period of 86,400,000 ms, one day; setPersisted
                            // keeps the job across device reboots.
                            long durationInMill = Durations.toMillis(ResultUtils.toDuration(1440, DurationUnit.MINUTES));
                            scheduler.schedule(builder.setPeriodic(durationInMill).setPersisted(true).build());
                        }
                        streamEventDispatcher.active = true;
                    }
                    MetricsStore outerStore = (MetricsStore) streamEventDispatcher.audioManager;
                    MetricsEvent event = (MetricsEvent) this.obj2;
                    MetricsStore audioStateEventRepository = (MetricsStore) outerStore.delegate;
                    // Each event is stored under a fresh random UUID, with its JSON form stored as
                    // bytes.
                    String uuid = UUID.randomUUID().toString();
                    byte[] bytes = ForumParsers.toJson(event).getBytes(TextCharsets.DEFAULT);
                    Lazy roomDatabase = (Lazy) ((MetricsDatabase) audioStateEventRepository.delegate).database;
                    ContentValues cv = new ContentValues();
                    cv.put("uuid", uuid);
                    cv.put("metrics_event", bytes);
                    long insertedRow;
                    // The insert runs in a non-exclusive transaction. On any exception,
                    // endTransaction still runs in finally and rolls the work back, and the error
                    // is rethrown wrapped in MetricsStorageException.
                    try {
                        ((SQLiteDatabase) roomDatabase.getValue()).beginTransactionNonExclusive();
                        insertedRow = ((SQLiteDatabase) roomDatabase.getValue()).insert("metrics_event_table", null, cv);
                        ((SQLiteDatabase) roomDatabase.getValue()).setTransactionSuccessful();
                    } catch (Throwable dbException) {
                        try {
                            throw new MetricsStorageException(dbException);
                        } finally {
                            ((SQLiteDatabase) roomDatabase.getValue()).endTransaction();
                        }
                    }
                    ((SQLiteDatabase) roomDatabase.getValue()).endTransaction();
                    // SQLiteDatabase.insert signals failure by returning -1 rather than throwing,
                    // so that case is turned into an exception that names the UUID.
                    if (insertedRow == -1L) {
                        String message = "Saving error " + String.valueOf("MetricsEventUuid(value=" + uuid + ")");
                        throw new MetricsStorageException(message, null);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    SendMetricsEventJobService sendMetricsEventJobService = (SendMetricsEventJobService) this.obj;
                    // jobFinished is skipped once the service is stopped; otherwise the job ends
                    // with no reschedule request.
                    if (!sendMetricsEventJobService.stopped) {
                        sendMetricsEventJobService.jobFinished((JobParameters) this.obj2, false);
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Everything thrown, checked or not, leaves invoke as the original object.
            throw sneakyThrow(thrown);
        }
    }

    // Пробрасывает проверяемые исключения без их объявления
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
