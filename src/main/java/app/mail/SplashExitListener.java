/*
 * Removes the splash screen view as soon as the exit callback fires, so this listener plays no
 * exit animation of its own.
 */
package app.mail;

import android.window.SplashScreen;
import android.window.SplashScreenView;

import ru.elmelia.nativeapp.MainActivity;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView) {
        int i = MainActivity.DEFAULT_FLAGS;
        splashScreenView.remove();
    }
}
