/*
 * Six actions on one attachment from the photo viewer, selected by kind. Kind 0 loads the file
 * with a ClientActionHandler callback, and kind 1 closes the viewer and passes the file to onSave.
 * Kind 2 calls onRotate, or loads the file with FileResultCallback mode 2 if onRotate is null.
 * Kind 3 asks for confirmation before deleting, kind 4 loads with FileResultCallback mode 1, and
 * any other value closes the viewer and passes the file to onPageChange. Each instance is bound to
 * the attachment given at construction, not to the viewer's current index.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.call2.DispatchAction;
import app.helpdesk.Attachment;
import app.mail.ClientActionHandler;
import app.mail.FileResultCallback;

import ru.elmelia.nativeapp.MainActivity;

/** Основные действия над фотографией в диалоге просмотра; вид действия задаётся полем kind. */
public final class PhotoActionHandler implements Function0 {
    public final int kind;
    public final PhotoViewerDialog viewer;
    public final Attachment file;

    public PhotoActionHandler(PhotoViewerDialog photoViewerDialog, Attachment attachment, int i) {
        this.kind = i;
        this.viewer = photoViewerDialog;
        this.file = attachment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.viewer.activity;
                activity.getClass();
                Intrinsics.checkNotNullParameter(this.file, "file");
                activity.getViewModel().openAttachment(this.file, new ClientActionHandler(activity, 2));
                return Unit.INSTANCE;
            case 1:
                Dialog dialog = this.viewer.dialog;
                // A missing dialog throws before onSave is reached, so onSave only ever runs after
                // the viewer has been dismissed.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog.dismiss();
                this.viewer.onForward.invoke(this.file);
                return Unit.INSTANCE;
            case 2:
                PhotoViewerDialog photoViewerDialog = this.viewer;
                Function1 groupClickListener = photoViewerDialog.onShare;
                Attachment attachment = this.file;
                // A non-null onRotate takes over completely; the view-model load runs only when
                // onRotate is null.
                if (groupClickListener != null) {
                    groupClickListener.invoke(attachment);
                    return Unit.INSTANCE;
                }
                MainActivity mainActivity = photoViewerDialog.activity;
                mainActivity.getClass();
                Intrinsics.checkNotNullParameter(attachment, "file");
                mainActivity.getViewModel().openAttachment(attachment, new FileResultCallback(mainActivity, attachment, 2));
                return Unit.INSTANCE;
            case 3:
                PhotoViewerDialog photoViewerDialog2 = this.viewer;
                DialogBuilder dialogBuilder = new DialogBuilder(photoViewerDialog2.activity);
                dialogBuilder.title = "Удалить фотографию?";
                dialogBuilder.message = "Будет удалено сообщение с этой фотографией, включая другие вложения в нём.";
                dialogBuilder.setNegativeButton("Отмена", null);
                // Only the positive button acts, through a DispatchAction built with 5, the viewer
                // and this file; the negative button has no listener.
                dialogBuilder.setPositiveButton("Удалить", new DispatchAction(5, photoViewerDialog2, this.file));
                dialogBuilder.show();
                return Unit.INSTANCE;
            case 4:
                MainActivity mainActivity2 = this.viewer.activity;
                mainActivity2.getClass();
                Attachment attachment2 = this.file;
                Intrinsics.checkNotNullParameter(attachment2, "file");
                // Same guard as the current-photo load in PhotoPanelActions, but for the bound
                // file rather than the one currently shown.
                if (mainActivity2.pendingPhotoFile == null) {
                    mainActivity2.getViewModel().openAttachment(attachment2, new FileResultCallback(mainActivity2, attachment2, 1));
                }
                return Unit.INSTANCE;
            default:
                // As with kind 1, a null dialog throws before onPageChange can run.
                Dialog dialog2 = this.viewer.dialog;
                if (dialog2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog2.dismiss();
                this.viewer.onJumpToMessage.invoke(this.file);
                return Unit.INSTANCE;
        }
    }
}
