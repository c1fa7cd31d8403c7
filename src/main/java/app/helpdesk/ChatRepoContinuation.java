/*
 * Keeps the resume value and label bits for createGroupChat and calls back into it with itself as
 * the last argument.
 */
package app.helpdesk;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.forum.ForumParsers;

// Suspended state of ApiRepository.createGroupChat.
public final class ChatRepoContinuation extends ContinuationImpl {
    public Object value;
    public ForumParsers result;
    public int labelBits;
    public final ApiRepository repository;

    public ChatRepoContinuation(ApiRepository this$0, ContinuationImpl continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        labelBits |= Integer.MIN_VALUE;
        // Both leading arguments are null, and the result field is left untouched here.
        return this.repository.createGroupChat(null, null, this);
    }
}
