/*
 * Click handler with two behaviours fixed by the constructor used: the ResourceHelper constructor
 * sets kind 0 and the AttachSheet constructor sets kind 1. Kind 0 starts a WallpaperJob for the
 * clicked position and repository on a scope taken from the helper's MainActivity. Kind 1 builds,
 * lays out and shows a full-screen MediaPreviewPanel dialog over the sheet's attachment list,
 * opened at the clicked item. owner, position and extra are untyped so that both uses can share
 * the class, and each branch casts them back to what its constructor stored.
 */
package app.ui2;

import androidx.viewpager2.widget.ViewPager2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.AppUtils;
import app.mail.ActivityCallbackAdapter;
import app.push.ResourceHelper;
import app.serial.ViewFactory;
import app.ui.ChatActionHandler;
import chat.util.MessageUtils;

import java.util.ArrayList;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import ru.elmelia.nativeapp.MainActivity;

public final class PickerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final int position;
    public final Object extra;

    public PickerClickListener(AttachSheet attachSheet, ArrayList arrayList, int i) {
        this.kind = 1;
        this.owner = attachSheet;
        this.extra = arrayList;
        this.position = i;
    }

    public PickerClickListener(ResourceHelper resourceHelper, int i, WallpaperRepository wallpaperRepository) {
        this.kind = 0;
        this.owner = resourceHelper;
        this.position = i;
        this.extra = wallpaperRepository;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ResourceHelper resourceHelper = (ResourceHelper) this.owner;
                // resourceHelper.first must be a MainActivity, or this cast throws
                // ClassCastException.
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope((MainActivity) resourceHelper.first);
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WallpaperJob(this.position, (WallpaperRepository) this.extra, resourceHelper));
                return;
            default:
                AttachSheet attachSheet = (AttachSheet) this.owner;
                MainActivity activity = attachSheet.activity;
                // The click position is two ahead of the attachment index, so position 5 opens
                // item 3. The same index goes to the panel and later to the pager.
                int startIndex = this.position - 2;
                boolean isEditMode = attachSheet.isEditMode;
                // The panel starts with the sheet's current caption text and edit flag, and toggle
                // and submitSelection are passed as bound references to the sheet's own methods.
                MediaPreviewPanel mediaPreviewPanel = new MediaPreviewPanel(activity, (ArrayList) this.extra, startIndex, new FunctionAdapter(attachSheet, 0), new ActivityCallbackAdapter(1, attachSheet, AttachSheet.class, "toggle", "toggle(Lru/elmelia/nativeapp/data/LocalAttachment;)V", 0, 2), new ActionDispatcher2(attachSheet, 2), attachSheet.captionEdit.getText().toString(), new FunctionAdapter(attachSheet, 1), isEditMode, new ChatActionHandler(0, attachSheet, AttachSheet.class, "submitSelection", "submitSelection()V", 0, 2));
                ViewGroup topBar = mediaPreviewPanel.topBar;
                DismissAction dismissAction = new DismissAction(mediaPreviewPanel, 0);
                ViewFactory viewFactory = mediaPreviewPanel.factory;
                ImageButton iconButton = MessageUtils.createIconButton(viewFactory, "Назад к вложениям", 2131165345, dismissAction);
                // ColorStateList.valueOf(-1) tints the back icon opaque white, and removing the
                // background leaves only the icon.
                iconButton.setImageTintList(ColorStateList.valueOf(-1));
                iconButton.setBackground(null);
                topBar.addView(iconButton, new LinearLayout.LayoutParams(viewFactory.dp(48), viewFactory.dp(48)));
                // Width 0 with weight 1 lets the counter take all the space left between the 48dp
                // back button and the confirm button.
                topBar.addView(mediaPreviewPanel.counterText, new LinearLayout.LayoutParams(0, -2, 1.0f));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(36), viewFactory.dp(36));
                layoutParams.setMarginEnd(viewFactory.dp(12));
                View confirmButton = mediaPreviewPanel.badge;
                topBar.addView(confirmButton, layoutParams);
                // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so the confirm button is always exposed to
                // accessibility services.
                confirmButton.setImportantForAccessibility(1);
                confirmButton.setOnClickListener(new ViewClickListener(8, mediaPreviewPanel));
                RecyclerView recyclerView = mediaPreviewPanel.thumbnailList;
                // Thumbnails use MediaGridAdapter mode 0, and the pager below uses mode 1, both
                // over the same panel.
                recyclerView.setAdapter(new MediaGridAdapter(mediaPreviewPanel, 0));
                ViewGroup bottomBar = mediaPreviewPanel.bottomBar;
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, viewFactory.dp(68));
                layoutParams2.bottomMargin = viewFactory.dp(10);
                bottomBar.addView(recyclerView, layoutParams2);
                LinearLayout row = viewFactory.createRow();
                row.setBackground(AppUtils.createRoundedDrawable(viewFactory, -14407893));
                row.setPadding(viewFactory.dp(10), viewFactory.dp(4), viewFactory.dp(4), viewFactory.dp(4));
                // In edit mode no caption input is added, and the row aligns to the end and
                // centres vertically (16 is CENTER_VERTICAL), so the send button sits alone at the
                // end. Otherwise the caption field fills the row ahead of the send button.
                if (isEditMode) {
                    row.setGravity(Gravity.END | 16);
                } else {
                    row.addView(mediaPreviewPanel.captionInput, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    mediaPreviewPanel.captionInput.addTextChangedListener(new DispatchingTextWatcher(8, mediaPreviewPanel));
                }
                row.addView(mediaPreviewPanel.sendButton);
                bottomBar.addView(row);
                MediaGridAdapter mediaGridAdapter = new MediaGridAdapter(mediaPreviewPanel, 1);
                ViewPager2 pager = mediaPreviewPanel.pager;
                pager.setAdapter(mediaGridAdapter);
                PageChangeCallback pageCallback = new PageChangeCallback(2, mediaPreviewPanel);
                pager.registerOnPageChangeCallback(pageCallback);
                ViewGroup previewLayout = mediaPreviewPanel.previewLayout;
                // The pager fills the frame, and the top bar (gravity 48, TOP) and bottom bar
                // (gravity 80, BOTTOM) overlay it.
                previewLayout.addView(pager, new FrameLayout.LayoutParams(-1, -1));
                previewLayout.addView(topBar, new FrameLayout.LayoutParams(-1, -2, 48));
                previewLayout.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2, 80));
                mediaPreviewPanel.dialog = AppUtils.createDialog(activity, previewLayout, true, true, false, 16);
                InsetsListener insetsListener = new InsetsListener(8, mediaPreviewPanel);
                ViewCompat.setOnApplyWindowInsetsListener(previewLayout, insetsListener);
                Dialog dialog = mediaPreviewPanel.dialog;
                // dialog is assigned just above, so this Kotlin lateinit check only throws if
                // createDialog left it null.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog.setOnDismissListener(new DismissCleanupListener(5, mediaPreviewPanel));
                Dialog dialog2 = mediaPreviewPanel.dialog;
                if (dialog2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog2.show();
                // The start page is set after show and without smooth scrolling, and refresh then
                // runs with the pager already on that page.
                pager.setCurrentItem(startIndex, false);
                mediaPreviewPanel.refresh();
                return;
        }
    }
}
