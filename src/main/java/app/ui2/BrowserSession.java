/*
 * Holds the state for loading one person's profile: the activity, the person, a ViewFactory and
 * its own coroutine scope that every load runs in. load() cancels any earlier load job, resets the
 * ProfileView with fresh ProfileData and starts ChatListLoader2 in that scope, keeping the new
 * job.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.helpdesk.ChatPerson;
import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

public final class BrowserSession {

    public final MainActivity activity;
    public final ChatPerson person;
    public final ViewFactory layout;
    public final CoroutineScope scope;
    public Job loadJob;
    /**
     * Must be assigned before load() is called; load throws while it is still null.
     */
    public ProfileView browser;

    public BrowserSession(MainActivity activity, ChatPerson person) {
        Intrinsics.checkNotNullParameter(activity, "a");
        Intrinsics.checkNotNullParameter(person, "person");
        this.activity = activity;
        this.person = person;
        this.layout = new ViewFactory(activity, 5);
        CompletableJob job = SupervisorKt.SupervisorJob((Job) null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // The scope is built from a job created here, combined with Dispatchers.getMain().l.
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
    }

    public ProfileTransition view;

    public final void load() {
        // 前回の読み込みを取り消してから再読み込みする
        Job prev = this.loadJob;
        if (prev != null) prev.cancel((java.util.concurrent.CancellationException) null);
        ProfileView b = this.browser;
        if (b != null) {
            b.showData(new ProfileData(null, null, null, true, null, 23));
            ChatListLoader2 loader = new ChatListLoader2(this, null);
            // Storing the job lets the next load() cancel it, so only the latest load keeps
            // running.
            this.loadJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loader);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("browser");
        throw null;
    }

}
