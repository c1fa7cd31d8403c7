/*
 * Builds a one-row view for a message's read status, an eye icon followed by stretching status
 * text, and starts a ReadReceiptsLoader for it. The loader runs in a scope created and held by
 * this object. The two int constructor arguments are passed straight to the loader.
 */
package app.ui2;

import java.util.List;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.helpdesk.ApiClient;
import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import ru.elmelia.nativeapp.R;

public final class ReadInfoView {
    public final MainActivity activity;
    public final Dialog dialog;
    public final ViewFactory helper;
    public boolean loaded;
    public final CoroutineScope scope;
    public List readers;
    public final LinearLayout root;
    public final AppCompatTextView statusText;
    public final ApiClient store;

    public ReadInfoView(MainActivity mainActivity, Dialog dialog, int i, int i2) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        this.activity = mainActivity;
        this.dialog = dialog;
        ViewFactory viewFactory = new ViewFactory(mainActivity, 5);
        this.helper = viewFactory;
        this.store = mainActivity.getViewModel().currentRepository().api;
        Job job = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
        LinearLayout linearLayout = viewFactory.createLinearLayout();
        // The tag lets other code find this row by the string "message_read_info".
        linearLayout.setTag("message_read_info");
        linearLayout.setMinimumHeight(viewFactory.dp(44));
        linearLayout.setPadding(viewFactory.dp(12), viewFactory.dp(8), viewFactory.dp(12), viewFactory.dp(8));
        ImageView imageViewCreateIconView = AppUtils.createIconView(viewFactory, R.drawable.ic_chat_eye, 19, viewFactory.color(R.color.gray_8));
        // A fixed 21 dp square holds the size-19 icon, with a 12 dp gap before the text.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(21), viewFactory.dp(21));
        layoutParams.setMarginEnd(viewFactory.dp(12));
        linearLayout.addView(imageViewCreateIconView, layoutParams);
        this.root = linearLayout;
        // Placeholder text, "Checking reads…", at size 12.
        AppCompatTextView appTextViewCreateText$default = ViewFactory.createText(viewFactory, "Проверяем прочтения…", 12, true, false, 8);
        // Zero width with weight 1 makes the text take all the width left over after the icon.
        this.root.addView(appTextViewCreateText$default, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.statusText = appTextViewCreateText$default;
        this.readers = EmptyList.INSTANCE;
        // Launched last, after root, statusText and readers are set, so the loader is given a
        // fully built object. The launch goes through y4.y_2.y with this object's scope.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReadReceiptsLoader(this, i, i2));
    }
}
