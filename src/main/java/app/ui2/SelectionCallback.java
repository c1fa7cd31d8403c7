/*
 * Two-argument callback for ThreadDetailView. Kind 0 launches DeleteTopicJob in the view's scope
 * and ignores both arguments. Any other kind takes a list of selected items and a caption and adds
 * them to the reply draft.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import android.text.Editable;

import app.helpdesk.ApiClient;

import java.util.List;

public final class SelectionCallback implements Function2 {
    public final int kind;
    public final ThreadDetailView owner;

    public SelectionCallback(ThreadDetailView threadDetailView, int i) {
        this.kind = i;
        this.owner = threadDetailView;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                ThreadDetailView threadDetailView = this.owner;
                BuildersKt.launch(threadDetailView.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteTopicJob(threadDetailView));
                break;
            }
            default: {
                List selected = (List) obj;
                String caption = (String) obj2;
                ThreadDetailView threadDetailView = this.owner;
                // Does nothing unless y4.y_2.v reports true for the view's scope.
                if (CoroutineScopeKt.isActive(threadDetailView.scope)) {
                    ApiClient apiClient = threadDetailView.activity.getViewModel().repository.api;
                    // Ignore results that arrive after the session changed
                    if (threadDetailView.repository == apiClient) {
                        // The new selection is joined with the existing attachments through r0 and
                        // e0, then passed to x0 with 10, the same helper bindItems uses with 5.
                        threadDetailView.attachments = CollectionsKt.take(CollectionsKt.distinct(CollectionsKt.plus((java.util.Collection) selected, (Iterable) threadDetailView.attachments)), 10);
                        // The caption is appended after any text already typed, and only when
                        // w4.i_2.n0 returns false for it.
                        if (!StringsKt.isBlank(caption)) {
                            Editable text = threadDetailView.composer.getInput().getText();
                            if (text != null) {
                                text.append(caption);
                            }
                        }
                        // Redraws the composer once both the attachments and the text have
                        // changed.
                        threadDetailView.refreshComposer();
                    }
                    break;
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
