/*
 * Builds one object from the application on each invoke, chosen by kind: 0 gives a
 * WallpaperRepository, 1 an ApiRepository, 2 a CallController and 3 a PushRegistrar. Every call
 * creates a new instance, so any sharing depends on how the caller stores the result.
 */
package app.mail;

import app.call2.CallController;
import app.helpdesk.ApiRepository;
import app.helpdesk.NativeSessionStore;
import app.ui2.WallpaperRepository;
import push.PushRegistrar;

import kotlin.jvm.functions.Function0;

import ru.elmelia.nativeapp.BlypApplication;

public final class ServiceFactory implements Function0 {
    public final int kind;
    public final BlypApplication application;

    public ServiceFactory(BlypApplication application, int kind) {
        this.kind = kind;
        this.application = application;
    }

    @Override
    public final Object invoke() {
        BlypApplication application = this.application;
        switch (this.kind) {
            case 0: {
                int flags = BlypApplication.DEFAULT_FLAGS;
                return new WallpaperRepository(application);
            }
            case 1: {
                int flags = BlypApplication.DEFAULT_FLAGS;
                return new ApiRepository(application);
            }
            case 2: {
                int flags = BlypApplication.DEFAULT_FLAGS;
                return new CallController(application);
            }
            case 3: {
                int flags = BlypApplication.DEFAULT_FLAGS;
                return new PushRegistrar(application);
            }
            default:
                // Every kind outside 0 to 3 returns the session loaded by a new
                // NativeSessionStore, not the store itself.
                return new NativeSessionStore(application).loadSession();
        }
    }
}
