/*
 * Coroutine that, given a scope, starts background sync jobs according to the account's
 * permissions. tickets.create launches VoiceSyncJob, and knowledge.view launches both
 * KnowledgeSyncRunner and DocumentSyncRunner. b copies the coroutine and stores its argument in
 * value; o casts value to a scope, launches the jobs in it and returns without waiting for them.
 */
package app.ui2;

import app.actions.SuspendFunction2;
import app.helpdesk.Account;
import app.helpdesk.ApiClient;
import app.helpdesk.ApiRepository;
import app.review.ResultUtils;
import app.scopes.Coroutines;

/** Корутина, запускающая загрузку разделов в зависимости от прав аккаунта. */
public final class PermissionCoroutine extends g4.i_2 implements SuspendFunction2 {

    /**
     * Set only in b; o casts it to y4.w_2 and uses it as the scope for every launch.
     */
    public Object value;
    public final Account permissions;
    public final EmployeeHomeView owner;
    public final ApiRepository user;
    public final ApiClient account;

    public PermissionCoroutine(e4.d_2 continuation, Account account, ApiRepository apiRepository, ApiClient apiClient, EmployeeHomeView employeeHomeView) {
        super(2, continuation);
        this.permissions = account;
        this.owner = employeeHomeView;
        this.user = apiRepository;
        this.account = apiClient;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object value) {
        // The field user holds the ApiRepository and account holds the ApiClient, so the arguments
        // must follow the constructor's order.
        PermissionCoroutine coroutine = new PermissionCoroutine(continuation, this.permissions, this.user, this.account, this.owner);
        coroutine.value = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((PermissionCoroutine) b((e4.d_2) obj2, (y4.w_2) obj)).o(a4.y_2.a);
        return a4.y_2.a;
    }

    @Override
    public final Object o(Object obj) {
        f4.a_2 suspended = f4.a_2.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        y4.w_2 coroutineScope = (y4.w_2) this.value;
        Account account = this.permissions;
        // The two checks are independent: an account with both permissions gets all three jobs,
        // and one with neither gets none.
        if (account.hasPermission("tickets.create")) {
            Coroutines.launch(coroutineScope, null, null, new VoiceSyncJob(null, account, this.user, this.account, this.owner), 3);
        }
        if (account.hasPermission("knowledge.view")) {
            EmployeeHomeView employeeHomeView = this.owner;
            ApiClient apiClient = this.account;
            Coroutines.launch(coroutineScope, null, null, new KnowledgeSyncRunner(employeeHomeView, apiClient, account, null), 3);
            Coroutines.launch(coroutineScope, null, null, new DocumentSyncRunner(employeeHomeView, apiClient, account, null), 3);
        }
        return a4.y_2.a;
    }
}
