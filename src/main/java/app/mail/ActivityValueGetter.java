/*
 * Zero-argument supplier that reads one of three values from the main activity, chosen by index.
 * Index 0 gives the value of x cast to androidx.lifecycle.b0_2, index 1 the result of d, and any
 * other index the result of a.
 */
package app.mail;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.elmelia.nativeapp.MainActivity;

public final class ActivityValueGetter extends Lambda implements Function0 {
    public final MainActivity activity;
    public final int index;

    public ActivityValueGetter(MainActivity mainActivity, int index) {
        super(0);
        this.index = index;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return this.activity.getViewModelStore();
            case 1:
                return this.activity.getDefaultViewModelProviderFactory();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
