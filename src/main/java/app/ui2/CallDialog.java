/*
 * Builds a full-screen call dialog entirely in code inside the constructor. The root FrameLayout
 * stacks a hidden video stage, a centred name and status pane, a minimize button, two rounded
 * preview tiles, and a bottom column holding the accept row and four control buttons. Each button
 * runs ChatActionTask with this dialog and an index from 0 to 5. Window sizing happens later in
 * DialogShowListener kind 0, insets go through InsetsListener, dismissal goes through
 * DismissCleanupListener, and the back key is routed to the CallController.
 */
package app.ui2;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.ui.util.AppUtils;
import app.call2.CallController;
import app.call2.RendererBinding;
import livekit.org.webrtc.SurfaceViewRenderer;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import kotlin.collections.ArraysKt;
import app.serial.ViewFactory;
import ru.elmelia.nativeapp.MainActivity;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallDialog extends Dialog {
    public final MainActivity activity;
    /**
     * Not set in the constructor; like the other non-final SurfaceViewRenderer and RendererBinding
     * fields, it starts null.
     */
    public SurfaceViewRenderer acceptTouch;
    public final LinearLayout acceptRow;
    public final MaterialButton acceptButton;
    public RendererBinding routeAction;
    public SurfaceViewRenderer declineTouch;
    public SurfaceViewRenderer endTouch;
    public final AppCompatTextView nameLabel;
    public final CallController manager;
    public RendererBinding speakerAction;
    public final ImageButton routeButton;
    public final AppCompatTextView statusLabel;
    public final FrameLayout videoStage;
    public CircleClipLayout callState;
    public final ImageButton videoButton;
    public final ViewFactory viewFactory;
    public final FrameLayout remotePreview;
    public final ImageButton endButton;
    public final LinearLayout topPane;
    public final FrameLayout localPreview;
    public final LinearLayout actionRow;
    public final FrameLayout root;
    public final ImageButton micButton;
    public String callerName;
    public RendererBinding micAction;

    public CallDialog(MainActivity mainActivity, CallController callController) {
        super(mainActivity, 2131886628);
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        Intrinsics.checkNotNullParameter(callController, "manager");
        this.activity = mainActivity;
        this.manager = callController;
        this.viewFactory = new ViewFactory(mainActivity, 5);
        this.root = new FrameLayout(mainActivity);
        this.videoStage = new FrameLayout(mainActivity);
        // Collects both preview tiles so the loop further down styles them identically.
        FrameLayout[] previews = new FrameLayout[2];
        this.localPreview = new FrameLayout(mainActivity);
        previews[0] = this.localPreview;
        this.remotePreview = new FrameLayout(mainActivity);
        previews[1] = this.remotePreview;
        LinearLayout linearLayoutVertical = this.viewFactory.linearLayoutVertical(0);
        linearLayoutVertical.setGravity(17);
        this.topPane = linearLayoutVertical;
        AppCompatTextView textView = ViewFactory.textView(this.viewFactory, "", 24, false, true, 4);
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setMaxLines(2);
        this.nameLabel = textView;
        AppCompatTextView textView2 = ViewFactory.textView(this.viewFactory, "", 18, false, false, 12);
        textView2.setTextColor(-855638017);
        textView2.setGravity(17);
        // A polite live region makes screen readers announce status text changes without moving
        // focus.
        textView2.setAccessibilityLiveRegion(1);
        this.statusLabel = textView2;
        LinearLayout linearLayout = this.viewFactory.linearLayout();
        linearLayout.setGravity(17);
        linearLayout.setPadding(this.viewFactory.dp(12), this.viewFactory.dp(16), this.viewFactory.dp(12), this.viewFactory.dp(16));
        this.actionRow = linearLayout;
        // Accept runs ChatActionTask index 0; its tag, like the others set below, lets the view be
        // found with findViewWithTag.
        MaterialButton materialButtonCreateButton = this.viewFactory.createButton("Принять звонок", true, new ChatActionTask(this, 0));
        materialButtonCreateButton.setTag("call_accept");
        materialButtonCreateButton.setIconResource(2131165407);
        materialButtonCreateButton.setBackgroundTintList(ColorStateList.valueOf(-14373017));
        this.acceptButton = materialButtonCreateButton;
        LinearLayout acceptLayout = this.viewFactory.linearLayoutVertical(0);
        acceptLayout.setGravity(17);
        // The accept button spans the row minus 48 dp on each side and is 52 dp tall.
        ViewGroup.MarginLayoutParams acceptParams = new LinearLayout.LayoutParams(-1, this.viewFactory.dp(52));
        acceptParams.setMargins(this.viewFactory.dp(48), 0, this.viewFactory.dp(48), this.viewFactory.dp(12));
        acceptLayout.addView(this.acceptButton, acceptParams);
        this.acceptRow = acceptLayout;
        this.callerName = "";
        // Window features must be requested before setContentView, which runs at the end of the
        // constructor; Android throws otherwise.
        requestWindowFeature(1);
        this.root.setTag("native_call_room");
        FrameLayout frameLayout = this.root;
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        frameLayout.setBackground(new GradientDrawable(orientation, new int[]{-12944139, -14984244, -14662490}));
        this.videoStage.setTag("call_video_stage");
        this.videoStage.setBackgroundColor(-16777216);
        // Added to root first so it draws beneath every later child. It fills the dialog but stays
        // GONE until made visible.
        this.videoStage.setVisibility(8);
        this.root.addView(this.videoStage, new FrameLayout.LayoutParams(-1, -1));
        this.root.addView(this.topPane, new FrameLayout.LayoutParams(-1, -2, 17));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(this.viewFactory.dp(22), this.viewFactory.dp(18), this.viewFactory.dp(22), this.viewFactory.dp(16));
        this.topPane.addView(this.nameLabel, layoutParams);
        this.topPane.addView(this.statusLabel);
        // Index 1. The button is kept in a local because the insets listener also uses it.
        ImageButton iconButton = createIconButton("Свернуть звонок", 2131165345, new ChatActionTask(this, 1));
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.viewFactory.dp(48), this.viewFactory.dp(48), 8388659);
        layoutParams2.setMargins(this.viewFactory.dp(14), this.viewFactory.dp(14), 0, 0);
        this.root.addView(iconButton, layoutParams2);
        this.localPreview.setTag("call_local_preview");
        this.remotePreview.setTag("call_remote_camera_preview");
        // The local preview is 96 × 136 dp; the remote one is 96 × 132 dp with a 130 dp bottom
        // margin.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(this.viewFactory.dp(96), this.viewFactory.dp(136), 8388661);
        layoutParams3.setMargins(0, this.viewFactory.dp(20), this.viewFactory.dp(16), 0);
        this.root.addView(this.localPreview, layoutParams3);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(this.viewFactory.dp(96), this.viewFactory.dp(132), 8388693);
        layoutParams4.setMargins(0, 0, this.viewFactory.dp(16), this.viewFactory.dp(130));
        this.root.addView(this.remotePreview, layoutParams4);
        for (Object preview : ArraysKt.asList(previews)) {
            FrameLayout frameLayout2 = (FrameLayout) preview;
            // Clipping to the outline uses the rounded background's shape, so content inside the
            // tile keeps the 14 dp corners.
            frameLayout2.setClipToOutline(true);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(this.viewFactory.dp(14));
            gradientDrawable.setColor(-16313054);
            frameLayout2.setBackground(gradientDrawable);
        }
        // Control buttons are appended to actionRow in this order: route, video, mic, end, running
        // task indexes 2 to 5.
        this.routeButton = addControlButton(this, "Динамик", 2131165432, new ChatActionTask(this, 2));
        this.routeButton.setTag("call_route");
        this.videoButton = addControlButton(this, "Видео", 2131165430, new ChatActionTask(this, 3));
        this.videoButton.setTag("call_video");
        this.micButton = addControlButton(this, "Микрофон", 2131165400, new ChatActionTask(this, 4));
        this.micButton.setTag("call_mic");
        this.endButton = addControlButton(this, "Завершить", 2131165352, new ChatActionTask(this, 5));
        this.endButton.setTag("call_end");
        // The end button's translucent circle from createIconButton is replaced by a solid circle
        // in its own color.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(1);
        gradientDrawable2.setColor(-1031088);
        this.endButton.setBackground(gradientDrawable2);
        LinearLayout linearLayoutVertical2 = this.viewFactory.linearLayoutVertical(0);
        linearLayoutVertical2.setTag("call_controls");
        linearLayoutVertical2.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -922746880}));
        linearLayoutVertical2.setPadding(0, this.viewFactory.dp(28), 0, 0);
        // acceptRow sits above actionRow, and the whole column is pinned to the bottom of root
        // with gravity 80 (BOTTOM).
        linearLayoutVertical2.addView(this.acceptRow);
        linearLayoutVertical2.addView(this.actionRow);
        this.root.addView(linearLayoutVertical2, new FrameLayout.LayoutParams(-1, -2, 80));
        setContentView(this.root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the root's gradient visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(16777344);
            window.setSoftInputMode(3);
        }
        // The window is resized to full screen only once shown, through DialogShowListener kind 0.
        setOnShowListener(new DialogShowListener(0, this));
        // System bars push the minimize button down and right, and pad the controls above the
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(this.root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) iconButton.getLayoutParams();
            buttonParams.setMargins(this.viewFactory.dp(14) + bars.left, this.viewFactory.dp(14) + bars.top, 0, 0);
            iconButton.setLayoutParams(buttonParams);
            linearLayoutVertical2.setPadding(bars.left, this.viewFactory.dp(28), bars.right, bars.bottom);
            return insets;
        });
        setOnDismissListener(new DismissCleanupListener(1, this));
    }

    /**
     * Wraps a new icon button and a label with the same text in a column, then adds the column to
     * actionRow with width 0 and weight 1, so each of the four controls gets an equal share of the
     * row. Returns the button so the caller can tag or restyle it.
     */
    public static final ImageButton addControlButton(CallDialog callDialog, String str, int i, Function0 action) {
        ImageButton imageButtonCreateIconButton = callDialog.createIconButton(str, i, action);
        ViewFactory viewFactory = callDialog.viewFactory;
        LinearLayout linearLayoutVertical = viewFactory.linearLayoutVertical(0);
        linearLayoutVertical.setGravity(17);
        linearLayoutVertical.addView(imageButtonCreateIconButton, new LinearLayout.LayoutParams(viewFactory.dp(56), viewFactory.dp(56)));
        TextView textView = ViewFactory.textView(callDialog.viewFactory, str, 10, false, true, 4);
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setMaxLines(2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = viewFactory.dp(8);
        linearLayoutVertical.addView(textView, layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        callDialog.actionRow.addView(linearLayoutVertical, layoutParams2);
        return imageButtonCreateIconButton;
    }

    /**
     * Gives every round button the same translucent circle and white tint. The 15 dp padding on
     * all sides leaves a 56 dp control button 26 dp for its icon.
     */
    public final ImageButton createIconButton(String str, int i, Function0 action) {
        ViewFactory viewFactory = this.viewFactory;
        ImageButton imageButtonCreateImageButton = AppUtils.createImageButton(viewFactory, str, i, action);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(687865855);
        imageButtonCreateImageButton.setBackground(gradientDrawable);
        imageButtonCreateImageButton.setColorFilter(-1);
        imageButtonCreateImageButton.setPadding(viewFactory.dp(15), viewFactory.dp(15), viewFactory.dp(15), viewFactory.dp(15));
        return imageButtonCreateImageButton;
    }

    /**
     * Back does not call super, so it never cancels the dialog; it only calls markConnecting on
     * the controller.
     */
    @Override
    public final void onBackPressed() {
        this.manager.minimize();
    }
}
