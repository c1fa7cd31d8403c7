/*
 * Runs one of four thread-screen actions, chosen by kind, when a() is called. Kind 0 resets the
 * activity's view model, 1 launches RulesLoader with the session's ApiClient, 2 asks the user to
 * confirm deleting the topic, and any other value clears the reply draft. Every branch returns
 * Unit.INSTANCE.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import java.util.List;
import kotlin.collections.CollectionsKt;
import app.helpdesk.ApiClient;
import ru.elmelia.nativeapp.MainActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;

public final class ActionRunner2 implements Function0 {
    public final int kind;
    public final ThreadDetailView owner;

    public ActionRunner2(ThreadDetailView threadDetailView, int i) {
        this.kind = i;
        this.owner = threadDetailView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ThreadDetailView threadDetailView = this.owner;
                threadDetailView.activity.getViewModel().refresh();
                return Unit.INSTANCE;
            }
            case 1: {
                ThreadDetailView threadDetailView = this.owner;
                MainActivity mainActivity = threadDetailView.activity;
                ApiClient apiClient = mainActivity.getViewModel().repository.api;
                // Launched through y4.y_2.y in the same way bindPage starts its PageLoader.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launchScope, continuation) -> new RulesLoader(apiClient, mainActivity).run((kotlin.coroutines.Continuation) continuation));
                return Unit.INSTANCE;
            }
            case 2: {
                ThreadDetailView threadDetailView = this.owner;
                DialogBuilder dialogBuilder = new DialogBuilder(threadDetailView.activity);
                dialogBuilder.title = "Удалить тему?";
                dialogBuilder.message = "Тема, ответы и вложения будут удалены для всех участников.";
                dialogBuilder.setNegativeButton("Отмена", null);
                // Confirming calls SelectionCallback with kind 0, which launches DeleteTopicJob;
                // the cancel button has no listener.
                dialogBuilder.setPositiveButton("Удалить", new SelectionCallback(threadDetailView, 0));
                dialogBuilder.show();
                return Unit.INSTANCE;
            }
            default: {
                ThreadDetailView threadDetailView = this.owner;
                // Clears the quoted reply and sets attachments to CollectionsKt.emptyList(), then refreshComposer
                // redraws the composer from that state.
                threadDetailView.quotedReply = null;
                threadDetailView.attachments = CollectionsKt.emptyList();
                threadDetailView.refreshComposer();
                return Unit.INSTANCE;
            }
        }
    }
}
