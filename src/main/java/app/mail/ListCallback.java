/*
 * Two-argument callbacks for MainActivity, chosen by the construction index. Index 0 sends picked
 * attachments with a caption. pendingTarget takes them when it is set; otherwise the view model
 * starts a ChatUpdateWorker on ticket or chat pages. Any other index starts ViewModelTask,
 * whatever dialog is passed.
 */
package app.mail;

import android.content.DialogInterface;

import app.helpdesk.Session;
import app.helpdesk.TicketOptions;
import app.ui2.AttachSheet;

import java.util.List;

import ru.elmelia.nativeapp.MainActivity;

public final class ListCallback implements n4.p_2 {
    public final int $r8$classId;
    public final MainActivity this$0;

    public ListCallback(MainActivity mainActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        a4.y_2 unit = a4.y_2.a;
        MainActivity mainActivity = this.this$0;
        switch (this.$r8$classId) {
            case 0: {
                List list = (List) obj;
                String str = (String) obj2;
                int i = MainActivity.DEFAULT_FLAGS;
                // When canSendAttachments is false, nothing is sent and the sheet stays open.
                if (mainActivity.canSendAttachments()) {
                    // pendingTarget takes priority over the view model and is not cleared here.
                    n4.p_2 suspendFunction2 = mainActivity.pendingTarget;
                    if (suspendFunction2 != null) {
                        suspendFunction2.h(list, str);
                    } else {
                        MainViewModel viewModel = mainActivity.getViewModel();
                        AppState value = (AppState) viewModel.uiState.getValue();
                        // Only TICKET and CHAT pages qualify. The session must exist and not be
                        // pending, and the list must be non-empty; otherwise nothing is sent.
                        if (b4.A_2.b0(new Screen[]{Screen.TICKET, Screen.CHAT}).contains(value.route.page)) {
                            Session session = value.session;
                            if (session != null && !session.pending && !list.isEmpty()) {
                                TicketOptions ticketOptions = value.options;
                                // Without ticket options the limit defaults to 20971520 bytes,
                                // which is 20 × 1024 × 1024.
                                long j = ticketOptions != null ? ticketOptions.attachmentLimit : 20971520L;
                                viewModel.launchTask(new ChatUpdateWorker(value, viewModel, list, j, str, null));
                            }
                        }
                    }
                    // The sheet is dismissed whenever canSendAttachments is true, even if no
                    // worker was started.
                    AttachSheet attachSheet = mainActivity.attachmentSheet;
                    if (attachSheet != null) {
                        attachSheet.dismissNow();
                    }
                }
                return unit;
            }
            default: {
                DialogInterface dialogInterface = (DialogInterface) obj;
                MainViewModel viewModel = mainActivity.getViewModel();
                viewModel.launchTask(new ViewModelTask(viewModel, null, 0));
                return unit;
            }
        }
    }
}
