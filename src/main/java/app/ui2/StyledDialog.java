/*
 * A Dialog subclass that sizes and fades in its window each time it starts and keeps its buttons
 * in a map keyed by integer. When its context is an androidx.lifecycle.v_2, it also hooks that
 * context's lifecycle. The observer is passed to the lifecycle's b in onStart and to its f in
 * onStop, so the pairing follows each start/stop cycle. styleViews restyles plain EditText fields
 * anywhere in a view tree. setCancelable keeps the close button's enabled state matching the
 * dialog's cancelability.
 */
package app.ui2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.LinkedHashMap;

import app.ui.util.AppUtils;
import app.serial.ViewFactory;

public final class StyledDialog extends Dialog {
    public final ViewFactory factory;
    /**
     * Buttons keyed by Integer, in insertion order. getButton looks keys up here.
     */
    public final LinkedHashMap buttons;
    /**
     * Mirrors the last value given to setCancelable. It is true until that is called.
     */
    public boolean cancelable;
    public ImageButton closeButton;
    public final LifecycleOwner lifecycleOwner;
    public final DismissObserver lifecycleObserver;

    public StyledDialog(Context context) {
        super(context);
        this.factory = new ViewFactory(context, 5);
        this.buttons = new LinkedHashMap();
        this.cancelable = true;
        // Null when the context is not an androidx.lifecycle.v_2. In that case onStart and onStop
        // skip the observer entirely.
        this.lifecycleOwner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
        this.lifecycleObserver = new DismissObserver(this);
        requestWindowFeature(1);
    }

    /**
     * Walks the tree depth-first. Every EditText that is not a TextInputEditText gets a rounded
     * background, colours, uniform padding and a minimum height. Every ViewGroup's children are
     * visited recursively, so fields nested at any depth are reached. TextInputEditText is
     * excluded, so Material input fields are left as they are.
     */
    public static final void styleViews(StyledDialog styledDialog, View view) {
        if ((view instanceof EditText) && !(view instanceof TextInputEditText)) {
            EditText editText = (EditText) view;
            ViewFactory viewFactory = styledDialog.factory;
            editText.setBackground(AppUtils.createRoundedDrawable(viewFactory, viewFactory.color(2131034901)));
            editText.setTextColor(viewFactory.color(2131034225));
            editText.setHintTextColor(viewFactory.color(2131034882));
            editText.setPadding(viewFactory.dp(12), viewFactory.dp(12), viewFactory.dp(12), viewFactory.dp(12));
            editText.setMinHeight(viewFactory.dp(48));
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                styleViews(styledDialog, childAt);
            }
        }
    }

    public final MaterialButton getButton(int i) {
        Object button = this.buttons.get(Integer.valueOf(i));
        if (button != null) {
            return (MaterialButton) button;
        }
        // A missing key throws IllegalArgumentException instead of returning null. Callers must
        // only ask for keys that were put into buttons.
        throw new IllegalArgumentException("Required value was null.");
    }

    @Override // android.app.Dialog
    public final void onStart() {
        super.onStart();
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(this.lifecycleObserver);
            }
        }
        Window window = getWindow();
        ViewFactory viewFactory = this.factory;
        if (window != null) {
            // The width is the display width in pixels minus viewFactory.dp(32), capped at
            // viewFactory.dp(420). If those return 96 and 1260, a 1080-pixel display gives
            // min(984, 1260) = 984.
            window.setLayout(Math.min(getContext().getResources().getDisplayMetrics().widthPixels - viewFactory.dp(32), viewFactory.dp(420)), -2);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            View decorView = window2.getDecorView();
            if (decorView != null) {
                // Starts the decor view transparent and shifted by viewFactory.dp(10), then
                // animates it to full opacity and zero offset over 160 ms. This repeats every time
                // onStart runs.
                decorView.setAlpha(0.0f);
                decorView.setTranslationY(viewFactory.dp(10));
                decorView.animate().alpha(1.0f).translationY(0.0f).setDuration(160L).start();
            }
        }
    }

    @Override // android.app.Dialog
    public final void onStop() {
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            if (lifecycle != null) {
                // Runs before super.onStop, so the observer is handed to f while the dialog is
                // still stopping.
                lifecycle.removeObserver(this.lifecycleObserver);
            }
        }
        super.onStop();
    }

    @Override // android.app.Dialog
    public final void setCancelable(boolean z) {
        this.cancelable = z;
        super.setCancelable(z);
        ImageButton imageButton = this.closeButton;
        if (imageButton != null) {
            // closeButton may not exist yet. When it does, it is enabled only while the dialog is
            // cancelable.
            imageButton.setEnabled(z);
        }
    }
}
