/*
 * Two-argument callback for ThreadDetailView. Kind 0 launches DeleteTopicJob in the view's scope
 * and ignores both arguments. Any other kind takes a list of selected items and a caption and adds
 * them to the reply draft.
 */
package app.ui2;

import android.text.Editable;

import app.helpdesk.ApiClient;

import java.util.List;

public final class SelectionCallback implements n4.p_2 {
    public final int kind;
    public final ThreadDetailView owner;

    public SelectionCallback(ThreadDetailView threadDetailView, int i) {
        this.kind = i;
        this.owner = threadDetailView;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                ThreadDetailView threadDetailView = this.owner;
                y4.y_2.y(threadDetailView.scope, null, null, new DeleteTopicJob(threadDetailView, null), 3);
                break;
            }
            default: {
                List selected = (List) obj;
                String caption = (String) obj2;
                ThreadDetailView threadDetailView = this.owner;
                // Does nothing unless y4.y_2.v reports true for the view's scope.
                if (y4.y_2.v(threadDetailView.scope)) {
                    ApiClient apiClient = threadDetailView.activity.getViewModel().session.apiClient;
                    // Ignore results that arrive after the session changed
                    if (threadDetailView.repository == apiClient) {
                        // The new selection is joined with the existing attachments through r0 and
                        // e0, then passed to x0 with 10, the same helper bindItems uses with 5.
                        threadDetailView.attachments = b4.i_2.x0(b4.i_2.e0(b4.i_2.r0(selected, threadDetailView.attachments)), 10);
                        // The caption is appended after any text already typed, and only when
                        // w4.i_2.n0 returns false for it.
                        if (!w4.i_2.n0(caption)) {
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
        return a4.y_2.a;
    }
}
