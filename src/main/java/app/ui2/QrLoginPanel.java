/*
 * Builds a centered vertical panel with a QR image, a message and a connect button for signing in
 * on another device. The button's ClickAction calls back into this panel. connect() starts a
 * QrConnectTask in the given scope and keeps its handle in loadJob, so at most one such task
 * starts while the previous one is active.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import app.elmelia.core.TaskDispatcher;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import ru.elmelia.nativeapp.MainActivity;

public final class QrLoginPanel {
    public StyledDialog qrSession;
    public Job loadJob;
    public final MainActivity activity;
    public final CoroutineScope scope;
    public final QrLoginListener listener;
    public final ViewFactory viewFactory;
    public final LinearLayout content;
    public final AnimatedImageView qrImage;
    public final String hintText;
    public final AppCompatTextView messageView;
    public final MaterialButton connectButton;

    public QrLoginPanel(MainActivity activity, CoroutineScope scope, QrLoginListener listener) {
        this.activity = activity;
        this.scope = scope;
        this.listener = listener;
        viewFactory = new ViewFactory(activity, 5);
        LinearLayout layout = viewFactory.createVerticalLayout(12);
        layout.setGravity(1);
        content = layout;
        AnimatedImageView imageView = new AnimatedImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Value 2 hides the decorative image from accessibility services; the message carries the
        // meaning instead.
        imageView.setImportantForAccessibility(2);
        imageView.setImageResource(2131165339);
        qrImage = imageView;
        hintText = "Войдите в Lumora на компьютере или в браузере с помощью QR-кода.";
        AppCompatTextView message = ViewFactory.createTextView(viewFactory,
                "Войдите в Lumora на компьютере или в браузере с помощью QR-кода.",
                16, true, false, 8);
        message.setGravity(17);
        // As a polite live region, the message has later text changes announced by screen readers.
        message.setAccessibilityLiveRegion(1);
        messageView = message;
        connectButton = AppUtils.createIconButton(viewFactory,
                "Подключить устройство",
                2131165358, new TaskDispatcher(9, this));
        // The image is a fixed 204 dp tall and the button 54 dp, both full width.
        content.addView(qrImage, new LinearLayout.LayoutParams(-1, viewFactory.dp(204)));
        content.addView(messageView);
        content.addView(viewFactory.createSpacer(12));
        content.addView(connectButton, new LinearLayout.LayoutParams(-1, viewFactory.dp(54)));
    }

    public final void connect(String code, Function1 onResult) {
        // Ignore the request while a previous one is still running.
        Job job = this.loadJob;
        if (job != null && job.isActive()) {
            return;
        }
        QrConnectTask task = new QrConnectTask(this, code, onResult);
        // The new handle replaces the old one, so the next connect call checks this task.
        this.loadJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
    }
}
