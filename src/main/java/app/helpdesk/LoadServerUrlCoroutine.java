/*
 * Two-argument coroutine block bound to one ApiRepository. b makes a fresh copy for a given
 * continuation, and h builds that copy and runs its o straight away. o replaces the repository's
 * api client and returns unit.
 */
package app.helpdesk;

public final class LoadServerUrlCoroutine extends g4.i_2 implements n4.p_2 {
    public final ApiRepository repository;

    public LoadServerUrlCoroutine(ApiRepository apiRepository, e4.d_2 continuation) {
        super(2, continuation);
        this.repository = apiRepository;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        return new LoadServerUrlCoroutine(this.repository, continuation);
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        y4.w_2 coroutineScope = (y4.w_2) obj;
        LoadServerUrlCoroutine coroutine = (LoadServerUrlCoroutine) b((e4.d_2) continuation, coroutineScope);
        a4.y_2 unit = a4.y_2.a;
        coroutine.o(unit);
        return unit;
    }

    // Rebuilds the API client from the stored server address, or the default one if none is stored.
    @Override
    public final Object o(Object obj) {
        f4.a_2 coroutineSingletons = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        // settings.initState() is called before prefs is read, so keep this call ahead of the
        // lookup when changing the body.
        this.repository.settings.initState();
        ApiRepository apiRepository = this.repository;
        String string = apiRepository.settings.prefs.getString("server", null);
        // Only a missing (null) server entry selects the built-in default address. Any stored
        // string is passed to ApiClient unchanged.
        apiRepository.api = new ApiClient(string == null ? "https://server.example" : string, 6, null);
        return a4.y_2.a;
    }
}
