/*
 * Clears the stored announcement without suspending. It removes the "announcement" key from the
 * view model's extras, then raises announcementSent in the UI state by one. h builds a fresh
 * instance through b and runs o on it immediately.
 */
package app.mail;

public final class ClearAnnouncementCoroutine extends g4.i_2 implements n4.p_2 {
    public final MainViewModel viewModel;

    public ClearAnnouncementCoroutine(MainViewModel mainViewModel, e4.d_2 continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        return new ClearAnnouncementCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        y4.w_2 scope = (y4.w_2) obj;
        ClearAnnouncementCoroutine coroutine = (ClearAnnouncementCoroutine) b((e4.d_2) obj2, scope);
        a4.y_2 unit = a4.y_2.a;
        coroutine.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        f4.a_2 coroutineSingletons = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        MainViewModel mainViewModel = this.viewModel;
        mainViewModel.extras.remove("announcement");
        B4.Q_2 mutableState;
        Object value;
        AppState appState;
        // The counter is read inside the retry loop, so each pass adds one to the latest value. If
        // another writer moved it from 3 to 4 first, the result is 5, not 4.
        do {
            mutableState = mainViewModel.uiState;
            value = mutableState.getValue();
            appState = (AppState) value;
        } while (!mutableState.p(value,
                AppState.copy$default(appState, 0, false, null, null, null, false, false, null, false, false, null, null, null, null, null,
                appState.announcementSent + 1, null, null, null, null, 0, null, false, null, null, null, null, null, null, false, null,
                null, null, null, null, null, null, null, null, -32769, 127)));
        return a4.y_2.a;
    }
}
