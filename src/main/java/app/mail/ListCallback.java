/*
 * Two-argument callbacks for MainActivity, chosen by the construction index. Index 0 sends picked
 * attachments with a caption. pendingTarget takes them when it is set; otherwise the view model
 * starts a ChatUpdateWorker on ticket or chat pages. Any other index starts ViewModelTask,
 * whatever dialog is passed.
 */
package app.mail;

import android.content.DialogInterface;

import app.helpdesk.Account;
import app.helpdesk.TicketOptions;
import app.ui2.AttachSheet;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ru.elmelia.nativeapp.MainActivity;

public final class ListCallback implements Function2 {
    public final int $r8$classId;
    public final MainActivity this$0;

    public ListCallback(MainActivity mainActivity, int i) {
        this.$r8$classId = i;
        this.this$0 = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.this$0;
        switch (this.$r8$classId) {
            case 0: {
                List list = (List) obj;
                String str = (String) obj2;
                int i = MainActivity.DEFAULT_FLAGS;
                // When canSendAttachments is false, nothing is sent and the sheet stays open.
                if (mainActivity.isAttachmentTargetActive()) {
                    // pendingTarget takes priority over the view model and is not cleared here.
                    Function2 suspendFunction2 = mainActivity.pendingTarget;
                    if (suspendFunction2 != null) {
                        suspendFunction2.invoke(list, str);
                    } else {
                        MainViewModel viewModel = mainActivity.getViewModel();
                        AppState value = (AppState) viewModel.uiState.getValue();
                        // Only TICKET and CHAT pages qualify. The session must exist and not be
                        // pending, and the list must be non-empty; otherwise nothing is sent.
                        if (SetsKt.setOf(new Screen[]{Screen.TICKET, Screen.CHAT}).contains(value.route.page)) {
                            Account session = value.account;
                            if (session != null && !session.pending && !list.isEmpty()) {
                                TicketOptions ticketOptions = value.options;
                                // Without ticket options the limit defaults to 20971520 bytes,
                                // which is 20 × 1024 × 1024.
                                long j = ticketOptions != null ? ticketOptions.attachmentLimit : 20971520L;
                                viewModel.runAction(new ChatUpdateWorker(value, viewModel, list, j, str));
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
                viewModel.runAction((Function1) new InitSessionSuspend(0, viewModel));
                return unit;
            }
        }
    }
}
