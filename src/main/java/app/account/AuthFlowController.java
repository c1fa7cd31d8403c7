/*
 * One mutable holder whose integer kind picks among unrelated roles, with five untyped slots
 * (first to fifth) whose contents depend on that kind. Roles include a scheduler factory,
 * constraint trackers, a persisted queue, builders for image loaders and HTTP requests, a lazy
 * ViewModel, a restricted dependency container, an SDP observer and screens built from ViewFactory
 * views. Every method casts slots to the types its role stored, so a method runs only on an
 * instance built by the matching constructor. Screen roles rebuild their views in bind from an
 * AppState and keep the last state shown in fifth to skip redundant rebuilds.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import chat.util.MessageUtils;
import io.livekit.android.util.Either;

import com.google.android.material.textfield.TextInputEditText;

import okhttp3.RequestBody;
import app.serial.ViewFactory;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;

import content.ContentViews;
import okhttp3.internal.http.HttpMethod;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import com.google.firebase.components.DependencyException;

import com.google.firebase.events.Publisher;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import coil.fetch.Fetcher;

import app.helpdesk.Account;
import app.helpdesk.WorkspaceItem;
import app.helpdesk.WorkspaceComment;
import app.helpdesk.WorkspaceArticle;

import okhttp3.Request;

import okhttp3.internal.Util;

import coil.ComponentRegistry;
import coil.EventListener;
import coil.RealImageLoader;
import coil.memory.MemoryCache;
import coil.util.SingletonDiskCache;
import okhttp3.OkHttpClient;

import coil.util.ImageLoaderOptions;

import com.google.firebase.inject.Provider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;


import livekit.org.webrtc.SdpObserver;
import livekit.org.webrtc.SessionDescription;

import coil.map.Mapper;

import org.json.JSONObject;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;


import coil.request.DefaultRequestOptions;

import ru.elmelia.nativeapp.MainActivity;

import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import app.mail.ActivityValueGetter;
import app.mail.AppState;



import app.ui.util.AppUtils;
import app.messaging.util.CommonUtils;
import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.constraints.trackers.NetworkStateTrackerKt;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import kotlin.jvm.JvmClassMappingKt;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;



import app.ui2.DialogBuilder;
import app.ui2.PanelContent;
import app.ui2.SettingsNavigator;
import app.ui2.StyledDialog;
import app.ui2.PasswordDismissListener;
import app.ui2.DialogShowListener2;
import app.ui2.UserViews;

import app.util.ViewUtils;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;

import androidx.appcompat.widget.AppCompatTextView;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Holder that plays one of several roles; {@link #kind} tells which one,
 * and the meaning of the five slots depends on it.
 */
public final class AuthFlowController implements SdpObserver, Lazy, PanelContent, Factory, ComponentContainer {
    /**
     * Set once by the constructor; bind, onBack and getView switch on it, and other methods assume
     * slot types that only one constructor provides.
     */
    public final int kind;
    /**
     * The five slots have no fixed type: the ViewModel role caches its model in fifth, the screen
     * roles cache their last shown state there, and the TOTP dialog helper stores the dialog it
     * created there.
     */
    public Object fifth;
    public Object second;
    public Object third;
    public Object first;
    public Object fourth;
    /** Deferred dependencies declared by the component in the restricted container role. */
    private Set deferredSet;

    /**
     * Scheduler factory role: the slots hold providers for executor, backend registry, work
     * scheduler, event store and guard, in that order, and get() resolves them all on each call.
     */
    public AuthFlowController(final javax.inject.Provider executorProvider, final javax.inject.Provider backendRegistryProvider, final javax.inject.Provider workSchedulerProvider, final javax.inject.Provider eventStoreProvider, final javax.inject.Provider guardProvider, final int kind) {
        this.kind = kind;
        first = executorProvider;
        second = backendRegistryProvider;
        third = workSchedulerProvider;
        fourth = eventStoreProvider;
        fifth = guardProvider;
    }

    /**
     * The flag is ignored and all slots stay null; only kind 3 is recorded.
     */
    public AuthFlowController(final boolean flag) {
        kind = 3;
    }

    /**
     * Kind 9 role used by the TOTP dialog: first holds the activity, second the account, third the
     * coroutine scope, fourth the ViewFactory that every dialog view is built with.
     */
    public AuthFlowController(final MainActivity activity, final LinearLayout layout, final Account account, final CoroutineScope scope) {
        this.kind = 9;
        Intrinsics.checkNotNullParameter(activity, "a");
        Intrinsics.checkNotNullParameter(layout, "body");
        Intrinsics.checkNotNullParameter(account, "user");
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.first = activity;
        this.second = account;
        this.third = scope;
        this.fourth = new ViewFactory(activity, 5);
    }

    /**
     * Screen role: first is the activity, second the ViewFactory, third the body layout that bind
     * fills, fourth the scroll view wrapping it that getView returns; kind 10 uses a layout
     * argument of 18, every other kind 16.
     */
    public AuthFlowController(final MainActivity activity, final int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                {
                    Intrinsics.checkNotNullParameter(activity, "a");
                    this.first = activity;
                    final ViewFactory factory = new ViewFactory(activity, 5);
                    second = factory;
                    // The layout is created before the scroll wrapper so that fourth wraps the
                    // same LinearLayout that bind later clears and refills through third.
                    final LinearLayout layout = factory.createLayout(18);
                    third = layout;
                    fourth = factory.wrapInScroll(layout);
                    return;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(activity, "a");
                    this.first = activity;
                    final ViewFactory factory = new ViewFactory(activity, 5);
                    second = factory;
                    final LinearLayout layout = factory.createLayout(16);
                    third = layout;
                    fourth = factory.wrapInScroll(layout);
                    return;
                }
        }
    }

    /**
     * Kind 0 role holding four constraint trackers, all built on the application context with the
     * same task executor; three are ReceiverConstraintTracker instances that differ only in the
     * mode argument 0, 1 and 2, and one is a NetworkStateTracker.
     */
    public AuthFlowController(final Context context, final TaskExecutor taskExecutor) {
        kind = 0;
        final Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        final BatteryChargingTracker batteryChargingTracker = new BatteryChargingTracker(applicationContext, taskExecutor);
        final Context applicationContext1 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext1, "context.applicationContext");
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        final BatteryNotLowTracker batteryNotLowTracker = new BatteryNotLowTracker(applicationContext1, taskExecutor);
        final Context applicationContext2 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "context.applicationContext");
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        final String tag = NetworkStateTrackerKt.TAG;
*/
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        final ConstraintTracker networkStateTracker = NetworkStateTrackerKt.NetworkStateTracker(applicationContext2, taskExecutor);
        final Context applicationContext3 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "context.applicationContext");
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        final StorageNotLowTracker storageNotLowTracker = new StorageNotLowTracker(applicationContext3, taskExecutor);
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        // first keeps the context as passed, not its application context; the slot order does not
        // follow creation order, so mode 0 goes to second, mode 1 to fifth, the network tracker to
        // third and mode 2 to fourth.
        this.first = context;
        second = batteryChargingTracker;
        fifth = batteryNotLowTracker;
        third = networkStateTracker;
        fourth = storageNotLowTracker;
    }

    /**
     * Lazy ViewModel role: first is the model class, second to fourth supply the store, the
     * factory and the creation extras, and fifth caches the model once getValue creates it.
     */
    public AuthFlowController(final ClassReference modelClass, final ActivityValueGetter storeProducer, final ActivityValueGetter factoryProducer, final ActivityValueGetter extrasProducer) {
        kind = 7;
        this.first = modelClass;
        this.second = storeProducer;
        this.third = factoryProducer;
        fourth = extrasProducer;
    }

    /**
     * Restricted container role: it sorts the component's declared dependencies into per-kind sets
     * so that each lookup method can reject anything the component did not declare before
     * delegating to the wrapped container in fifth.
     */
    public AuthFlowController(final Component component, final ComponentContainer delegate) {
        kind = 12;
        final HashSet directInterfaces = new HashSet<>();
        final HashSet providerInterfaces = new HashSet<>();
        final HashSet deferredInterfaces = new HashSet<>();
        final HashSet setDirectInterfaces = new HashSet<>();
        final HashSet setProviderInterfaces = new HashSet<>();
        // Dependencies are sorted by injection mode and type: injection 0 goes to the direct sets
        // and 2 to the deferred set, anything else to the provider sets, and type 2 sends direct
        // or provider entries to the set variants instead.
        for (final Dependency dependency : (Set<Dependency>) component.getDependencies()) {
            final int injection = dependency.isDirectInjection() ? 0 : dependency.isDeferred() ? 2 : 1;
            final boolean direct = injection == 0;
            final int type = dependency.isSet() ? 2 : 1;
            final Qualified anInterface = dependency.getInterface();
            if (direct) {
                if (type == 2) {
                    setDirectInterfaces.add(anInterface);
                    continue;
                }
                directInterfaces.add(anInterface);
                continue;
            }
            if (injection == 2) {
                deferredInterfaces.add(anInterface);
                continue;
            }
            if (type == 2) {
                setProviderInterfaces.add(anInterface);
                continue;
            }
            providerInterfaces.add(anInterface);
        }
        // A component that publishes events may ask for a Publisher even without declaring it, so
        // the unqualified Publisher key joins the direct set.
        if (!component.getPublishedEvents().isEmpty()) {
            directInterfaces.add(Qualified.unqualified(Publisher.class));
        }
        // Wrapping the sets unmodifiable keeps the declared dependencies fixed once the
        // constructor returns.
        first = Collections.unmodifiableSet(directInterfaces);
        this.second = Collections.unmodifiableSet(providerInterfaces);
        deferredSet = Collections.unmodifiableSet(deferredInterfaces);
        third = Collections.unmodifiableSet(setDirectInterfaces);
        fourth = Collections.unmodifiableSet(setProviderInterfaces);
        this.fifth = delegate;
    }

    /**
     * Queue role: first is the preferences, second the storage key, third the item separator,
     * fourth the in-memory deque, fifth the executor; loadQueue fills the deque from the stored
     * string.
     */
    public AuthFlowController(final SharedPreferences preferences, final ScheduledThreadPoolExecutor executor) {
        kind = 1;
        fourth = new ArrayDeque<>();
        this.first = preferences;
        second = "topic_operation_queue";
        third = ",";
        this.fifth = executor;
    }

    /**
     * Registry builder role: each slot gets its own mutable copy of one registry list, so
     * addMapper and addFetcher grow these copies and leave the source registry untouched.
     */
    public AuthFlowController(final ComponentRegistry registry) {
        kind = 4;
        first = CollectionsKt.toMutableList(registry.getInterceptors());
        second = CollectionsKt.toMutableList(registry.getMappers());
        third = CollectionsKt.toMutableList(registry.getKeyers());
        fourth = CollectionsKt.toMutableList(registry.getFetcherFactories());
        fifth = CollectionsKt.toMutableList(registry.getDecoderFactories());
    }

    /**
     * Image loader builder role: second starts at the library request defaults, third and fourth
     * (disk cache and call factory) stay null until set, and buildImageLoader substitutes lazy
     * defaults for them.
     */
    public AuthFlowController(final Context context) {
        kind = 5;
        first = context.getApplicationContext();
        second = new DefaultRequestOptions();
        third = null;
        fourth = null;
        fifth = new ImageLoaderOptions();
    }

    /**
     * Kind 6 sets up a thread pool and two empty lists; every other kind becomes a request builder
     * with GET as method, an empty header builder in third and an empty tag map in fifth, while
     * the URL in first stays null until setUrl.
     */
    public AuthFlowController(final int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                first = MutexKt.Mutex(false);
                third = new ArrayList<>();
                fifth = new ArrayList<>();
                return;
            default:
                fifth = new LinkedHashMap<>();
                second = "GET";
                third = new Headers.Builder();
                return;
        }
    }

    /** Forbids screenshots of the dialog (FLAG_SECURE). */
    public static void preventScreenshots(final StyledDialog dialog) {
        final Window window = dialog.getWindow();
        // getWindow may return null, in which case the flag is simply not applied.
        if (window != null) {
            window.addFlags(8192);
        }
    }

    /**
     * A null message falls back to a fixed default text; the view is made VISIBLE (0) because
     * error views created by createSecurityErrorView start GONE.
     */
    public static void showError(final TextView view, final String message) {
        view.setText(message == null
                ? "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435"
                : message);
        view.setVisibility(0);
    }

    /**
     * Builds and shows the TOTP setup dialog on a kind 9 controller: an explanatory text, the QR
     * image decoded from the base64 PNG in setup's qrPng, the selectable secret, a validity note,
     * a six-digit code field and a hidden error line. The setup object and the in-progress flag
     * live in Ref holders so the show and dismiss listeners share and can change the same values.
     * The dialog is stored in controller.fifth, screenshots are blocked, and it is shown. Any
     * thrown exception, including the checked JSONException from getString, is rethrown unchanged
     * through sneakyThrow.
     */
    public static final void showTotpSetupDialog(final AuthFlowController controller, final JSONObject setup) {
        try {
            final Ref.ObjectRef setupRef = new Ref.ObjectRef();
            setupRef.element = setup;
            final Ref.BooleanRef inProgress = new Ref.BooleanRef();
            final ViewFactory viewFactory = (ViewFactory) controller.fourth;
            final ViewGroup layout = viewFactory.createLayout(0);
            layout.addView(ViewFactory.createTextView$default((ViewFactory) controller.fourth,
                    "\u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u043a\u043b\u044e\u0447 \u0432 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435-\u0430\u0443\u0442\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u043e\u0440 \u0438 \u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u043d\u044b\u0439 \u043a\u043e\u0434.",
                    13, true, false, 8));
            // Base64 flag 0 is the default decoding; decodeByteArray returns null for undecodable
            // bytes, and that null bitmap is then passed on to the view and the dismiss listener.
            final byte[] decode = Base64.decode(setup.getString("qrPng"), 0);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            final MainActivity activity = (MainActivity) controller.first;
            final ImageView imageView = new ImageView(activity);
            imageView.setTag("totp_qr");
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundColor(-1);
            // Padding and a white background frame the QR code; the image gets a fixed 176dp
            // square centred horizontally (gravity 1) with 12dp above and below.
            imageView.setPadding(viewFactory.dp(8), viewFactory.dp(8), viewFactory.dp(8), viewFactory.dp(8));
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(176), viewFactory.dp(176));
            layoutParams.gravity = 1;
            layoutParams.topMargin = viewFactory.dp(12);
            layoutParams.bottomMargin = viewFactory.dp(12);
            layout.addView(imageView, layoutParams);
            final String string2 = setup.getString("secret");
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            final AppCompatTextView textView = ViewFactory.createTextView$default((ViewFactory) controller.fourth, string2, 15, false, true, 4);
            textView.setTag("totp_secret");
            textView.setTextIsSelectable(true);
            textView.setGravity(17);
            layout.addView(textView);
            final TextView textView2 = ViewFactory.createTextView$default((ViewFactory) controller.fourth,
                    "\u041a\u043b\u044e\u0447 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u0435\u043d 10 \u043c\u0438\u043d\u0443\u0442",
                    11, true, false, 8);
            textView2.setGravity(17);
            layout.addView(textView2);
            // Mask 2 forces password to false while numeric stays true, so the field becomes a
            // number input limited to six characters.
            final Pair secretInputField = createSecretInputField(controller,
                    "\u041a\u043e\u0434 \u0438\u0437 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f",
                    false, true, 2);
            layout.addView((View) secretInputField.getFirst());
            final AppCompatTextView securityErrorView = controller.createSecurityErrorView();
            layout.addView(securityErrorView);
            final DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.title = "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0437\u0430\u0449\u0438\u0442\u044b";
            dialogBuilder.customView = layout;
            dialogBuilder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
            dialogBuilder.setPositiveButton("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", null);
            final StyledDialog create = dialogBuilder.create();
            // The dialog is kept in fifth so other code with the controller can reach the dialog
            // that is currently open.
            controller.fifth = create;
            // Both listeners receive the same setupRef and inProgress holders, so what the show
            // side sets is what the dismiss side sees.
            create.setOnShowListener(new DialogShowListener2(controller, secretInputField, create, inProgress, setupRef, securityErrorView));
            create.setOnDismissListener(new PasswordDismissListener(setupRef, textView, secretInputField, imageView, bitmap, inProgress, controller));
            // The secure flag is added before show so the QR code and secret are never captured in
            // a screenshot or recent-apps preview.
            preventScreenshots(create);
            create.show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * While a request runs, both the positive (-1) and negative (-2) buttons are disabled and the
     * dialog cannot be cancelled; passing false restores all three.
     */
    public static void setInProgress(final StyledDialog styledDialog, final boolean inProgress) {
        final View positiveButton = styledDialog.getButton(-1);
        final boolean enabled = !inProgress;
        positiveButton.setEnabled(enabled);
        styledDialog.getButton(-2).setEnabled(enabled);
        styledDialog.setCancelable(enabled);
    }

    /**
     * Builds a queue role and loads its deque from preferences, holding the deque's lock so
     * nothing else sees it half-filled.
     */
    public static AuthFlowController loadQueue(final SharedPreferences preferences, final ScheduledThreadPoolExecutor executor) {
        final AuthFlowController queue = new AuthFlowController(preferences, executor);
        final ArrayDeque deque = (ArrayDeque) queue.fourth;
        synchronized (deque) {
            ((ArrayDeque) queue.fourth).clear();
            final String stored = ((SharedPreferences) queue.first).getString((String) queue.second, "");
            // Only a non-empty stored string that contains the separator is parsed, so a value
            // without the separator leaves the deque empty.
            if (!TextUtils.isEmpty(stored) && stored.contains((String) queue.third)) {
                // Limit -1 keeps trailing empty strings; for example "a,,b," splits into a, empty,
                // b, empty, and the empty-item check below keeps just a and b in order.
                final String[] items = stored.split((String) queue.third, -1);
                if (items.length == 0) {
                    Log.e("FirebaseMessaging",
                            "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (final String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        ((ArrayDeque) queue.fourth).add(item);
                    }
                }
            }
        }
        return queue;
    }

    /**
     * Mask follows the default-argument convention: bit 2 resets password to false and bit 4
     * resets numeric to false before the field is built.
     */
    public static Pair createSecretInputField(final AuthFlowController controller, final String s, boolean password, boolean numeric, final int mask) {
        if ((mask & 2) != 0) {
            password = false;
        }
        if ((mask & 4) != 0) {
            numeric = false;
        }
        final Pair textInput = ViewFactory.createTextInput$default((ViewFactory) controller.fourth, s, false, false, 6);
        final Object editText = textInput.getSecond();
        final TextInputEditText textInputEditText = (TextInputEditText) editText;
        // Saving is off so the typed code is not restored after recreation, and autofill
        // importance 2 (no) keeps the autofill service out of the field.
        textInputEditText.setSaveEnabled(false);
        // Input type: password gives 129 (text password), otherwise numeric gives 2 (number),
        // otherwise 1 (plain text); password wins even when numeric is also true.
        int inputType = 2;
        textInputEditText.setImportantForAutofill(2);
        if (password) {
            inputType = 129;
        } else if (!numeric) {
            inputType = 1;
        }
        textInputEditText.setInputType(inputType);
        // The length filter depends only on numeric, so a numeric password field is still capped
        // at six characters.
        if (numeric) {
            textInputEditText.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(6)});
        }
        // The flag 0x1000000 asks the keyboard not to learn from what is typed here.
        textInputEditText.setImeOptions(textInputEditText.getImeOptions() | 0x1000000);
        return new Pair(textInput.getFirst(), editText);
    }

    private final void onResumeHook() {
    }

    private final void onPauseHook() {
    }

    /**
     * Validates a method against its body: POST, PUT, PATCH, PROPPATCH and REPORT need one, and a
     * non-null body is accepted only if HttpMethod.permitsRequestBody allows it; an empty method
     * is rejected first.
     */
    public void setMethod(final String method, final RequestBody body) {
        Intrinsics.checkNotNullParameter(method, "method");
        if (method.length() <= 0) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        // For example setMethod("POST", null) throws with "method POST must have a request body."
        // and leaves the builder unchanged.
        if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH")
                    || method.equals("REPORT")) {
                final String message = "method " + method + " must have a request body.";
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!HttpMethod.permitsRequestBody(method)) {
            final String message = "method " + method + " must not have a request body.";
            throw new IllegalArgumentException(message.toString());
        }
        // Method and body are stored only after every check passes, so a rejected call keeps the
        // previous values.
        second = method;
        fourth = body;
    }

    /**
     * Hands a create result to everyone waiting: CreateResultLambda runs under runBlocking and
     * yields a list of waiting continuations or null, and each one listed is resumed with the same
     * result.
     */
    public void deliverCreateResult(final Either result) {
        final Iterable waiters;
        synchronized (this) {
            second = result;
            waiters = new ArrayList((List) third);
            ((List) third).clear();
        }
        if (waiters != null) {
            for (final Continuation continuation : (Iterable<Continuation>) waiters) {
                continuation.resumeWith(result);
            }
        }
    }

    /**
     * Set-result counterpart of deliverCreateResult, running SetResultLambda and resuming every
     * returned continuation with the same result.
     */
    public void deliverSetResult(final Either result) {
        final Iterable waiters;
        synchronized (this) {
            fourth = result;
            waiters = new ArrayList((List) fifth);
            ((List) fifth).clear();
        }
        if (waiters != null) {
            for (final Continuation continuation : (Iterable<Continuation>) waiters) {
                continuation.resumeWith(result);
            }
        }
    }

    /**
     * Parses the URL into first; ws: and wss: prefixes, matched case-insensitively, are rewritten
     * to http: and https: before parsing.
     */
    public void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Web socket schemes are mapped onto their HTTP equivalents.
        if (StringsKt.startsWith(url, "ws:", true)) {
            final String rest = url.substring(3);
            Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
            url = "http:".concat(rest);
        } else if (StringsKt.startsWith(url, "wss:", true)) {
            final String rest = url.substring(4);
            Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
            url = "https:".concat(rest);
        }
        Intrinsics.checkNotNullParameter(url, "<this>");
        // builder.parse with a null base takes the string as an absolute URL; whatever build
        // returns replaces the previous URL.
        final HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        first = builder.build();
    }

    /**
     * Looks a class up in the direct set and hands back the delegate's instance, a Publisher
     * included.
     */
    @Override
    public Object get(final Class anInterface) {
        final Qualified qualified = Qualified.unqualified(anInterface);
        // Undeclared types fail with DependencyException before the delegate is asked for
        // anything.
        if (!((Set) first).contains(qualified)) {
            final String message = "Attempting to request an undeclared dependency " + anInterface + ".";
            throw new DependencyException(message);
        }
        final Object instance = ((ComponentContainer) fifth).get(anInterface);
        if (!anInterface.equals(Publisher.class)) {
            return instance;
        }
        final Publisher publisher = (Publisher) instance;
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
        return new RestrictedPublisher();
*/
        return publisher;
    }

    /**
     * Checked against fourth, the set-provider dependencies; the delegate is queried only once
     * that check passes.
     */
    @Override
    public Provider setOfProvider(final Qualified qualified) {
        if (!((Set) fourth).contains(qualified)) {
            throw new DependencyException("Attempting to request an undeclared dependency Provider<Set<" + qualified + ">>.");
        }
        return ((ComponentContainer) fifth).setOfProvider(qualified);
    }

    /**
     * Wraps the class as an unqualified key so it goes through the same declared-provider check as
     * the qualified overload.
     */
    @Override
    public Provider getProvider(final Class anInterface) {
        return getProvider(Qualified.unqualified(anInterface));
    }

    /**
     * Checked against third, the direct set dependencies, before delegating.
     */
    @Override
    public Set setOf(final Qualified qualified) {
        if (!((Set) third).contains(qualified)) {
            throw new DependencyException("Attempting to request an undeclared dependency Set<" + qualified + ">.");
        }
        return ((ComponentContainer) fifth).setOf(qualified);
    }

    /**
     * Checked against second, the provider dependencies; deferred dependencies are not accepted
     * here.
     */
    @Override
    public Provider getProvider(final Qualified qualified) {
        if (!((Set) second).contains(qualified)) {
            throw new DependencyException("Attempting to request an undeclared dependency Provider<" + qualified + ">.");
        }
        return ((ComponentContainer) fifth).getProvider(qualified);
    }

    /**
     * Checked against the deferred dependencies the component declared, before delegating.
     */
    @Override
    public Deferred getDeferred(final Qualified qualified) {
        if (!deferredSet.contains(qualified)) {
            throw new DependencyException("Attempting to request an undeclared dependency Deferred<" + qualified + ">.");
        }
        return ((ComponentContainer) fifth).getDeferred(qualified);
    }

    @Override
    public Object get(final Qualified qualified) {
        if (!((Set) first).contains(qualified)) {
            throw new DependencyException("Attempting to request an undeclared dependency " + qualified + ".");
        }
        return ((ComponentContainer) fifth).get(qualified);
    }

    /**
     * Resolves all five providers on each call and builds a new DefaultScheduler, so every call
     * returns a distinct instance.
     */
    @Override
    public Object get() {
        final Executor executor = (Executor) ((javax.inject.Provider) first).get();
        final BackendRegistry backendRegistry = (BackendRegistry) ((javax.inject.Provider) second).get();
        final WorkScheduler workScheduler = (WorkScheduler) ((javax.inject.Provider) third).get();
        final EventStore eventStore = (EventStore) ((javax.inject.Provider) fourth).get();
        final SynchronizationGuard guard = (SynchronizationGuard) ((javax.inject.Provider) fifth).get();
        return new DefaultScheduler(executor, backendRegistry, workScheduler, eventStore, guard);
    }

    /**
     * Creates the ViewModel on first use and caches it in fifth; later calls return the cached
     * model without touching the producers.
     */
    @Override
    public Object getValue() {
        ViewModel viewModel = (ViewModel) this.fifth;
        // Store, factory and extras are fetched only on this first-use path, so the producers run
        // at most once per successful creation.
        if (viewModel == null) {
            final ViewModelStore store = ((ActivityValueGetter) second).activity.getViewModelStore();
            final ViewModelProvider.Factory factory = (ViewModelProvider.Factory) ((ActivityValueGetter) third).invoke();
            final CreationExtras extras = ((ActivityValueGetter) fourth).activity.getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullParameter(factory, "factory");
            final ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
            final ClassReference modelClass = (ClassReference) this.first;
            final String qualifiedName = modelClass.getQualifiedName();
            // getQualifiedName is null for local and anonymous classes, which cannot form the
            // default key and are rejected.
            if (qualifiedName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            // The key joins the default-key prefix with the qualified name, so every lookup of one
            // class in one store shares the same model.
            viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), (Class) JvmClassMappingKt.getJavaClass(modelClass));
            this.fifth = viewModel;
        }
        return viewModel;
    }

    @Override
    public boolean isInitialized() {
        return this.fifth != null;
    }

    public void onClose() {
        final int kind = this.kind;
    }

    /**
     * Refreshes a screen from the app state; kind 8 draws the account screen and every other kind
     * draws task details, each rebuilding only when its cached input in fifth has changed.
     */
    @Override
    public void bind(final AppState appState) {
        switch (this.kind) {
            case 8:
                {
                    Intrinsics.checkNotNullParameter(appState, "state");
                    final Account account = appState.account;
                    // A null account keeps the current views, and an equal account skips the
                    // rebuild, so repeated state updates do not redraw the screen.
                    if (account != null && !Intrinsics.areEqual((Account) this.fifth, account)) {
                        this.fifth = account;
                        final ViewGroup linearLayout = (LinearLayout) this.third;
                        // Views are removed and rebuilt from scratch, so each rebuild produces
                        // exactly one set of rows.
                        linearLayout.removeAllViews();
                        linearLayout.addView(UserViews.createUserHeader((MainActivity) first, account, 96));
                        final ViewFactory d = (ViewFactory) this.second;
                        final ViewGroup view = d.createSectionLayout();
                        // The three action buttons come from a list of label, icon resource and
                        // navigator action, each navigator pointing back to this controller with a
                        // distinct index.
                        final Iterator iterator = CollectionsKt.listOf(new Triple[]{new Triple("\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0444\u043e\u0442\u043e",
                                2131165372, new SettingsNavigator(this, 0)),
                                new Triple("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c", 2131165406,
                                new SettingsNavigator(this, 1)),
                                new Triple("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", 2131165417,
                                new SettingsNavigator(this, 2))}).iterator();
                        int n = 0;
                        boolean pending;
                        while (true) {
                            final boolean hasNext = iterator.hasNext();
                            // pending is read before the exit test, so it holds account.pending
                            // after the loop even when the list is empty.
                            pending = account.pending;
                            if (!hasNext) {
                                break;
                            }
                            final Object next = iterator.next();
                            final int nextIndex = n + 1;
                            // n counts from 0 and grows by one per button, so this overflow check
                            // fails only if the count wraps past the int range.
                            if (n < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            final Triple tab = (Triple) next;
                            final View button = AppUtils.createIconLabelButton(d, (String) tab.getFirst(), ((Number) tab.getSecond()).intValue(), (Function0) tab.getThird());
                            button.setEnabled(!pending);
                            // Buttons share the row equally through width 0 and weight 1, each
                            // 74dp tall; every button after the first gets a 7dp start margin as
                            // the gap.
                            final ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, d.dp(74), 1.0F);
                            if (n > 0) {
                                layoutParams.setMarginStart(d.dp(7));
                            }
                            view.addView(button, layoutParams);
                            n = nextIndex;
                        }
                        linearLayout.addView(view);
                        linearLayout.addView(d.createSpacer(18));
                        final ViewGroup roundedContainer = UserViews.createRoundedContainer(d);
                        // The labeled fields keep their insertion order; displayName is dropped
                        // because the user header above already shows the account.
                        final LinkedHashMap labeledFields = UserViews.toLabeledFields(account);
                        final LinkedHashMap linkedHashMap = new LinkedHashMap<>();
                        for (final Map.Entry entry : (Set<Map.Entry>) labeledFields.entrySet()) {
                            if (!Intrinsics.areEqual((String) entry.getKey(), "displayName")) {
                                linkedHashMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                        for (final Map.Entry entry2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                            final String s = (String) entry2.getKey();
                            String s3 = (String) entry2.getValue();
                            final ViewGroup row = d.createLayout(14);
                            // A blank value is replaced by a placeholder text so the row is never
                            // empty.
                            if (StringsKt.isBlank(s3)) {
                                s3 = "\u041d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u043e";
                            }
                            final AppCompatTextView textView = ViewFactory.createTextView$default((ViewFactory) this.second, s3, 16, false, false, 12);
                            textView.setTag("account_" + s);
                            textView.setTextIsSelectable(true);
                            row.addView(textView);
                            // MapsKt.getValue throws if the key has no label in userFieldLabels,
                            // so every field key must have a label there.
                            final String text = (String) MapsKt.getValue(UserViews.userFieldLabels, s);
                            final View textView2 = ViewFactory.createTextView$default((ViewFactory) this.second, text, 12, true, false, 8);
                            textView2.setPadding(0, d.dp(4), 0, 0);
                            row.addView(textView2);
                            roundedContainer.addView(row);
                        }
                        linearLayout.addView(roundedContainer);
                        linearLayout.addView(d.createSpacer(14));
                        final String site = account.site;
                        final String s4 = StringsKt.isBlank(site)
                                ? "\u041f\u043b\u043e\u0449\u0430\u0434\u043a\u0430 \u043d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u0430"
                                : site;
                        final TextView textView3 = ViewFactory.createTextView$default((ViewFactory) this.second, s4, 13, true, false, 8);
                        textView3.setGravity(17);
                        linearLayout.addView(textView3);
                        // The extra settings item is added only for accounts that are not pending,
                        // matching the disabled buttons above.
                        if (!pending) {
                            final ViewGroup roundedContainer2 = UserViews.createRoundedContainer(d);
                            roundedContainer2.addView(UserViews.createListItem(2131165416, d.color(2131034137), d, "Telegram",
                                    "\u041f\u0440\u0438\u0432\u044f\u0437\u043a\u0430 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430 \u0438 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f",
                                    new SettingsNavigator(this, 3)));
                            linearLayout.addView(roundedContainer2);
                        }
                        return;
                    }
                    return;
                }
            default:
                {
                    // Task detail screen: the snapshot pairs the details with the loading flag, so
                    // a change in either one triggers a rebuild.
                    Intrinsics.checkNotNullParameter(appState, "state");
                    final boolean loading = appState.loading;
                    final Boolean loadingBoxed = loading;
                    final WorkspaceArticle details = appState.workspaceDetail;
                    final Pair snapshot = new Pair(details, loadingBoxed);
                    // An equal snapshot means nothing visible changed, and the rebuild is skipped.
                    if (!snapshot.equals((Pair) this.fifth)) {
                        this.fifth = snapshot;
                        final LinearLayout body = (LinearLayout) this.third;
                        body.removeAllViews();
                        final ViewFactory factory = (ViewFactory) this.second;
                        // Without details the loading flag picks between a loading text and a
                        // failure text, and a retry button is added in both cases.
                        if (details == null) {
                            body.addView(factory.createStatusText(loading ? "\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u043c\u2026"
                                    : "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c"));
                            body.addView(factory.createButton("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c", true,
                                    () -> { ((MainActivity) first).getViewModel().refresh(); return Unit.INSTANCE; }));
                        } else {
                            final WorkspaceItem task = details.item;
                            body.addView(factory.createSpacer(12));
                            final String title = task.title;
                            ViewUtils.addWithSpacer(body, ViewFactory.createTextView$default((ViewFactory) this.second, title, 27, false, true, 4), factory, 12);
                            final String status = task.status;
                            // A non-blank status shows a badge, the assignee (placeholder if
                            // blank) and, when present, the formatted due date; a blank status
                            // shows author and creation date instead.
                            if (!StringsKt.isBlank(status)) {
                                body.addView(ContentViews.createBadge(factory, CommonUtils.translateStatus(status), factory.color(2131034137)));
                                body.addView(factory.createSpacer(12));
                                final String assignee = task.assignee;
                                final String assigneeText = "\u041e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0435\u043d\u043d\u044b\u0439: "
                                        + String.valueOf(StringsKt.isBlank(assignee)
                                        ? "\u041d\u0435 \u043d\u0430\u0437\u043d\u0430\u0447\u0435\u043d" : assignee);
                                body.addView(ViewFactory.createTextView$default((ViewFactory) this.second, assigneeText, 14, true, false, 8));
                                final String dueDate = task.dueAt;
                                if (!StringsKt.isBlank(dueDate)) {
                                    final String dueText = "\u0421\u0440\u043e\u043a: " + MessageUtils.formatDate(dueDate);
                                    final AppCompatTextView dueView = ViewFactory.createTextView$default((ViewFactory) this.second, dueText, 13, true, false, 8);
                                    body.addView(dueView);
                                }
                            } else {
                                final String created = MessageUtils.formatDate(task.date);
                                final String metaText = task.author + " \u00b7 " + created;
                                final AppCompatTextView metaView = ViewFactory.createTextView$default((ViewFactory) this.second, metaText, 13, true, false, 8);
                                body.addView(metaView);
                            }
                            body.addView(factory.createSpacer(24));
                            final String description = task.body;
                            body.addView(ContentViews.createTextBlock(factory,
                                    StringsKt.isBlank(description)
                                    ? "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u043d\u0435 \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u043e"
                                    : description));
                            body.addView(factory.createSpacer(24));
                            final ArrayList comments = details.comments;
                            // The discussion heading gets the comment count appended; with no
                            // comments the whole section is left out.
                            if (!comments.isEmpty()) {
                                final String heading = ViewUtils.appendCount(comments.size(),
                                        "\u041e\u0431\u0441\u0443\u0436\u0434\u0435\u043d\u0438\u0435 \u00b7 ");
                                body.addView(ViewFactory.createTextView$default((ViewFactory) this.second, heading, 18, false, true, 4));
                                body.addView(factory.createSpacer(12));
                                for (final WorkspaceComment comment : (ArrayList<WorkspaceComment>) comments) {
                                    final LinearLayout card = factory.createLayout(14);
                                    final String header = comment.author + " \u00b7 " + MessageUtils.formatDate(comment.date);
                                    ViewUtils.addWithSpacer(card, ViewFactory.createTextView$default((ViewFactory) this.second, header, 12, true, false, 8), factory, 8);
                                    card.addView(ContentViews.createTextBlock(factory, comment.body));
                                    body.addView(factory.wrapCard(card, null));
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Pairs the factory with the type it handles and appends it to the mutable fetcher list copied
     * in the registry builder constructor.
     */
    public void addFetcher(final Fetcher.Factory fetcherFactory, final Class type) {
        ((ArrayList) fourth).add(new Pair(fetcherFactory, type));
    }

    /**
     * Appends a mapper and its type to the mapper list copy, in call order.
     */
    public void addMapper(final Mapper mapper, final Class type) {
        ((ArrayList) second).add(new Pair(mapper, type));
    }

    /**
     * Returns false for every kind.
     */
    @Override
    public boolean onBackPressed() {
        switch (kind) {
            case 8:
                return false;
            default:
                return false;
        }
    }

    /**
     * Options are rebuilt rather than edited: every field is copied except the flag between
     * bitmapConfig and allowRgb565, which is set to false; references to the old options keep
     * their old values.
     */
    public void disallowHardware() {
        final DefaultRequestOptions options = (DefaultRequestOptions) this.second;
        final CoroutineDispatcher interceptorDispatcher = options.getInterceptorDispatcher();
        this.second = new DefaultRequestOptions(interceptorDispatcher, options.getFetcherDispatcher(), options.getDecoderDispatcher(),
                options.getTransformationDispatcher(), options.getTransitionFactory(), options.getPrecision(), options.getBitmapConfig(), false,
                options.getAllowRgb565(), options.getPlaceholder(), options.getError(), options.getFallback(), options.getMemoryCachePolicy(),
                options.getDiskCachePolicy(), options.getNetworkCachePolicy());
    }

    /** Suspends until the create result of the SDP observer is known. */
    public Object awaitCreate(final ContinuationImpl continuation) {
        // The waiter is bound to the caller's intercepted continuation, and initCancellability
        // must run before it is resumed or handed on.
        final CancellableContinuationImpl waiter = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        waiter.initCancellability();
        final Either result = (Either) this.second;
        // If a create result is already stored in second it is used at once; otherwise
        // AwaitCreateLambda receives the waiter so a later deliverCreateResult can resume it.
        if (result != null) {
            waiter.resumeWith(result);
        } else {
            synchronized (this) {
                if (this.second != null) {
                    waiter.resumeWith(this.second);
                } else {
                    ((List) third).add(waiter);
                }
            }
        }
        // getResult returns the value when the waiter was already resumed and the suspension
        // marker otherwise.
        return waiter.getResult();
    }

    /** Suspends until the set result of the SDP observer is known. */
    public Object awaitSet(final ContinuationImpl continuation) {
        // Set-result counterpart of awaitCreate using a SafeContinuation; a result already stored
        // in fourth is delivered at once.
        final SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        final Either result = (Either) fourth;
        if (result != null) {
            safeContinuation.resumeWith(result);
        } else {
            synchronized (this) {
                if (fourth != null) {
                    safeContinuation.resumeWith(fourth);
                } else {
                    ((List) fifth).add(safeContinuation);
                }
            }
        }
        return safeContinuation.getOrThrow();
    }

    @Override
    public void onCreateFailure(final String error) {
        deliverCreateResult(new Either.Right(error));
    }

    /**
     * A null description counts as a failure with "empty sdp", so waiters always get either a
     * description or an error.
     */
    @Override
    public void onCreateSuccess(final SessionDescription description) {
        deliverCreateResult(description == null ? new Either.Right("empty sdp") : new Either.Left(description));
    }

    @Override
    public void onSetFailure(final String error) {
        deliverSetResult(new Either.Right(error));
    }

    /**
     * Set success has no payload, so waiters resume with Unit.
     */
    @Override
    public void onSetSuccess() {
        deliverSetResult(new Either.Left(Unit.INSTANCE));
    }

    /**
     * Builds an immutable request from the builder slots; calling it before setUrl fails with
     * IllegalStateException.
     */
    public Request buildRequest() {
        final HttpUrl url = (HttpUrl) this.first;
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        final String method = (String) this.second;
        final Headers headers = ((Headers.Builder) third).build();
        final RequestBody body = (RequestBody) fourth;
        final Map tags = (LinkedHashMap) this.fifth;
        final byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        Intrinsics.checkNotNullParameter(tags, "<this>");
        Map immutableTags;
        // The tag map is copied so later changes to the builder's tags do not reach the request
        // already built; no tags share the empty map.
        if (tags.isEmpty()) {
            immutableTags = MapsKt.emptyMap();
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            Intrinsics.checkNotNullExpressionValue(immutableTags, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
        }
        return new Request(url, method, headers, body, immutableTags);
    }

    /**
     * The screen roles redraw from bind alone, so a reload request has nothing more to fetch.
     */
    @Override
    public void reload() {
    }

    /**
     * Every kind returns the scroll view held in fourth.
     */
    @Override
    public View getView() {
        switch (kind) {
            case 8:
                return (NestedScrollView) fourth;
            default:
                return (NestedScrollView) fourth;
        }
    }

    /**
     * Builds an image loader: the memory cache is always a new lazy default, while disk cache and
     * call factory use the lazies set in third and fourth when present and lazy defaults
     * otherwise.
     */
    public RealImageLoader buildImageLoader() {
        final DefaultRequestOptions defaults = (DefaultRequestOptions) this.second;
        // Lazies postpone creating caches and the call factory until the loader first needs them.
        final Lazy memoryCacheLazy = LazyKt.lazy(() -> new MemoryCache.Builder((Context) first).build());
        final Lazy configuredDiskCache = (Lazy) this.third;
        final Lazy diskCacheLazy = configuredDiskCache == null ? LazyKt.lazy(() -> SingletonDiskCache.INSTANCE.get((Context) first)) : configuredDiskCache;
        final Lazy configuredCallFactory = (Lazy) fourth;
        final Lazy callFactoryLazy = configuredCallFactory == null ? LazyKt.lazy(() -> new OkHttpClient()) : configuredCallFactory;
        final EmptyList empty = EmptyList.INSTANCE;
        // The loader gets a registry with all five lists empty.
        final ComponentRegistry registry = new ComponentRegistry();
        final ImageLoaderOptions options = (ImageLoaderOptions) this.fifth;
        final Context context = (Context) this.first;
        return new RealImageLoader(context, defaults, memoryCacheLazy, diskCacheLazy, callFactoryLazy, EventListener.Factory.NONE, registry, options, null);
    }

    /**
     * An empty cache-control string removes every Cache-Control header; any other value is written
     * through setHeader.
     */
    public void setCacheControl(final CacheControl cacheControl) {
        Intrinsics.checkNotNullParameter(cacheControl, "cacheControl");
        final String value = cacheControl.toString();
        if (value.length() == 0) {
            ((Headers.Builder) third).removeAll("Cache-Control");
        } else {
            setHeader("Cache-Control", value);
        }
    }

    /**
     * Creates the hidden error line for security dialogs; it is GONE (8) until showError fills it
     * and makes it VISIBLE.
     */
    public final AppCompatTextView createSecurityErrorView() {
        final AppCompatTextView textView = ViewFactory.createTextView$default((ViewFactory) this.fourth, "", 13, false, false, 12);
        textView.setTag("security_error");
        textView.setTextColor(((ViewFactory) this.fourth).color(2131034176));
        textView.setVisibility(8);
        return textView;
    }

    /**
     * Only the value is null-checked here; the name goes to the header builder as given.
     */
    public void setHeader(final String name, final String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        ((Headers.Builder) third).set(name, value);
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause; the
        // method never returns normally.
        throw (T) thrown;
    }
}
