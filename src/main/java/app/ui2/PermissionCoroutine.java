/*
 * Coroutine that, given a scope, starts background sync jobs according to the account's
 * permissions. tickets.create launches VoiceSyncJob, and knowledge.view launches both
 * KnowledgeSyncRunner and DocumentSyncRunner. b copies the coroutine and stores its argument in
 * value; o casts value to a scope, launches the jobs in it and returns without waiting for them.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.helpdesk.Account;
import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import kotlin.ResultKt;

/** Корутина, запускающая загрузку разделов в зависимости от прав аккаунта. */
public final class PermissionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set only in b; o casts it to y4.w_2 and uses it as the scope for every launch.
     */
    public Object value;
    public final Account permissions;
    public final EmployeeHomeView owner;
    public final ApiRepository user;
    public final ApiClient account;

    public PermissionCoroutine(Continuation continuation, Account account, ApiRepository apiRepository, ApiClient apiClient, EmployeeHomeView employeeHomeView) {
        super(2, continuation);
        this.permissions = account;
        this.owner = employeeHomeView;
        this.user = apiRepository;
        this.account = apiClient;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The field user holds the ApiRepository and account holds the ApiClient, so the arguments
        // must follow the constructor's order.
        PermissionCoroutine coroutine = new PermissionCoroutine(continuation, this.permissions, this.user, this.account, this.owner);
        coroutine.value = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((PermissionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.value;
        Account account = this.permissions;
        // The two checks are independent: an account with both permissions gets all three jobs,
        // and one with neither gets none.
        if (account.hasPermission("tickets.create")) {
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VoiceSyncJob(account, this.user, this.account, this.owner));
        }
        if (account.hasPermission("knowledge.view")) {
            EmployeeHomeView employeeHomeView = this.owner;
            ApiClient apiClient = this.account;
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new KnowledgeSyncRunner(employeeHomeView, apiClient, account));
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DocumentSyncRunner(employeeHomeView, apiClient, account));
        }
        return Unit.INSTANCE;
    }
}
