/*
 * Zero-argument action on a PhotoMessageView, picked by caseIndex. Case 0 stops the photo and
 * preview animations, sets the view's loading and loaded flags, calls updateState and sets a
 * content description. Any other index calls loadPhoto.
 */
package app.ui2;

import kotlin.Unit;
import chat.util.MessageUtils;
import kotlin.jvm.functions.Function0;

public final class PausedLoadAction implements Function0 {
    public final int caseIndex;
    public final PhotoMessageView view;

    public PausedLoadAction(PhotoMessageView photoMessageView, int caseIndex) {
        this.caseIndex = caseIndex;
        this.view = photoMessageView;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                PhotoMessageView photoMessageView = this.view;
                // Both flags are written before updateState so that it reads the new values.
                photoMessageView.loading = true;
                MessageUtils.cancelViewAnimation(photoMessageView.photo);
                MessageUtils.cancelViewAnimation(photoMessageView.preview);
                photoMessageView.loaded = false;
                photoMessageView.updateState(false, true);
                photoMessageView.setContentDescription("Загрузка приостановлена. Нажмите, чтобы продолжить");
                return Unit.INSTANCE;
            default:
                // Every index other than 0 lands here, not only 1.
                this.view.loadPhoto();
                return Unit.INSTANCE;
        }
    }
}
