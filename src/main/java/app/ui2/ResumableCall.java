/*
 * Resumption state for KnowledgeEditor.parseContent. When resumed, o stores the result, sets the
 * top bit of label and calls parseContent again with this object as its continuation.
 */
package app.ui2;

import app.forum.ForumParsers;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCall extends ContinuationImpl {
    public ForumParsers parsers;
    public KnowledgeEditor editor;
    public KnowledgeEditor otherEditor;
    public Object result;
    public int label;
    public final KnowledgeEditor owner;

    public ResumableCall(KnowledgeEditor knowledgeEditor, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = knowledgeEditor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadArticle(this);
    }
}
