/*
 * RecyclerView adapter that always shows exactly one row: a full-width button with the given
 * label, tag and click action inside a column padded 12dp above and below. All setup happens in
 * onCreateViewHolder, and the fields are final, so showing a different label or action needs a new
 * adapter.
 */
package app.ui2;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.serial.ViewFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class EmployeeActionAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    public final String label;
    public final String tag;
    public final Function0 action;

    public EmployeeActionAdapter(MainActivity mainActivity, String str, String str2, Function0 action) {
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        this.activity = mainActivity;
        this.label = str;
        this.tag = str2;
        this.action = action;
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ViewFactory viewFactory = new ViewFactory(this.activity, 5);
        LinearLayout createColumn = viewFactory.createColumn(0);
        // The column spans the list's width (-1, MATCH_PARENT) and wraps its height (-2,
        // WRAP_CONTENT).
        createColumn.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        createColumn.setPadding(0, viewFactory.dp(12), 0, viewFactory.dp(12));
        MaterialButton createButton = viewFactory.createButton(this.label, true, this.action);
        // Elevation, translation Z, the state list animator, the stroke and both insets are zeroed
        // so the button draws flat and fills its 46dp height exactly.
        createButton.setElevation(0.0f);
        createButton.setTranslationZ(0.0f);
        createButton.setStateListAnimator(null);
        createButton.setStrokeWidth(0);
        createButton.setInsetTop(0);
        createButton.setInsetBottom(0);
        // The tag is the only per-adapter identifier on the view, so the button can be found by
        // it.
        createButton.setTag(this.tag);
        createColumn.addView(createButton, new LinearLayout.LayoutParams(-1, viewFactory.dp(46)));
        return new ButtonViewHolder(createColumn);
    }
}
