/*
 * Two-argument coroutine block bound to one ApiRepository. b makes a fresh copy for a given
 * continuation, and h builds that copy and runs its o straight away. o replaces the repository's
 * api client and returns unit.
 */
package app.helpdesk;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LoadServerUrlCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiRepository repository;

    public LoadServerUrlCoroutine(ApiRepository apiRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = apiRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadServerUrlCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        LoadServerUrlCoroutine coroutine = (LoadServerUrlCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    // Rebuilds the API client from the stored server address, or the default one if none is stored.
    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // settings.loadSession() is called before prefs is read, so keep this call ahead of the
        // lookup when changing the body.
        this.repository.settings.loadSession();
        ApiRepository apiRepository = this.repository;
        String string = apiRepository.settings.prefs.getString("server", null);
        // Only a missing (null) server entry selects the built-in default address. Any stored
        // string is passed to ApiClient unchanged.
        apiRepository.api = new ApiClient(string == null ? "https://server.example" : string, "", ApiClient.localHttpByDefault);
        return Unit.INSTANCE;
    }
}
