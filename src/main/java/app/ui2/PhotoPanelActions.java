/*
 * Bundles five photo-viewer commands behind one Action, chosen by kind. Kind 0 dismisses the main
 * viewer dialog, and kind 1 builds and shows a grid dialog of all media. Kind 2 dismisses that
 * grid dialog, kind 3 loads the currently shown attachment through the activity's view model, and
 * any other value advances the current page's rotation step. Kind 1 stores its dialog in the
 * viewer's secondaryDialog, which kind 2 later dismisses, and the grid's header button is itself a
 * kind 2 action.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import app.ui.util.AppUtils;
import format.FormatUtils;
import app.helpdesk.Attachment;
import app.mail.FileResultCallback;
import app.serial.ViewFactory;

import ru.elmelia.nativeapp.MainActivity;

/** Действия панели просмотра фотографий; вид действия задаётся полем kind. */
public final class PhotoPanelActions implements Function0 {

    public final int kind;
    public final PhotoViewerDialog viewer;

    public PhotoPanelActions(PhotoViewerDialog photoViewerDialog, int i) {
        this.kind = i;
        this.viewer = photoViewerDialog;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Dialog dialog = this.viewer.dialog;
                // A null main dialog ends in an exception, unlike kind 2, where a missing
                // secondary dialog is simply ignored.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                PhotoViewerDialog photoViewerDialog = this.viewer;
                ViewFactory viewFactory = photoViewerDialog.toolkit;
                LinearLayout layout = viewFactory.linearLayout(0);
                layout.setBackgroundColor(-16777216);
                layout.setTag("photo_grid");
                ViewGroup header = viewFactory.row();
                // The back button carries a new kind 2 action on the same viewer, so pressing it
                // dismisses the grid dialog this branch creates.
                header.addView(photoViewerDialog.createButton("Назад к фотографии", 2131165345, new PhotoPanelActions(photoViewerDialog, 2)));
                // The title is built once from files.size() when the grid opens and is not updated
                // if the list changes later.
                String title = FormatUtils.concat(photoViewerDialog.files.size(), "Все медиа · ");
                TextView titleView = ViewFactory.textView(photoViewerDialog.toolkit, title, 16, false, true, 4);
                titleView.setTextColor(-1);
                header.addView(titleView);
                layout.addView(header);
                RecyclerView recyclerView = new RecyclerView(photoViewerDialog.activity, null);
                // Three columns, so for example 10 attachments fill four rows, the last holding a
                // single item.
                recyclerView.setLayoutManager(new GridLayoutManager(photoViewerDialog.activity, 3));
                recyclerView.setAdapter(new PhotoPagerAdapter(photoViewerDialog, 1));
                // Width -1 (MATCH_PARENT) with height 0 and weight 1 lets the grid take all
                // vertical space left below the header.
                layout.addView(recyclerView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                (photoViewerDialog.menuDialog = AppUtils.createDialog(photoViewerDialog.activity, layout, true, false, false, 24)).show();
                return Unit.INSTANCE;
            case 2:
                Dialog dialog2 = this.viewer.menuDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                return Unit.INSTANCE;
            case 3:
                PhotoViewerDialog photoViewerDialog2 = this.viewer;
                MainActivity mainActivity = photoViewerDialog2.activity;
                // The attachment is looked up by currentIndex at the moment of the call; an index
                // outside the list makes get throw.
                Attachment attachment = (Attachment) photoViewerDialog2.files.get(photoViewerDialog2.position);
                mainActivity.getClass();
                Intrinsics.checkNotNullParameter(attachment, "file");
                // The load starts only while pendingPhotoFile is null, so a tap while it is set
                // does nothing.
                if (mainActivity.pendingPhotoFile == null) {
                    mainActivity.getViewModel().openAttachment(attachment, new FileResultCallback(mainActivity, attachment, 1));
                }
                return Unit.INSTANCE;
            default:
                // With no current page view, the rotation is skipped entirely.
                ZoomImageView currentPageView = this.viewer.adapter.currentPageView();
                if (currentPageView != null) {
                    ValueAnimator valueAnimator = currentPageView.animator;
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    // Rotation cycles through 0, 1, 2, 3: from 3, (3 + 1) % 4 gives 0. Any running
                    // animator was cancelled just before, and fitToView then refits the page.
                    currentPageView.rotation = (currentPageView.rotation + 1) % 4;
                    currentPageView.fitToView();
                }
                return Unit.INSTANCE;
        }
    }
}
