/*
 * Keeps the resume value and label bits for createGroupChat and calls back into it with itself as
 * the last argument.
 */
package app.helpdesk;

import app.forum.ForumParsers;

// Suspended state of ApiRepository.createGroupChat.
public final class ChatRepoContinuation extends g4.c_2 {
    public Object value;
    public ForumParsers result;
    public int labelBits;
    public final ApiRepository repository;

    public ChatRepoContinuation(ApiRepository this$0, g4.c_2 continuation) {
        super(continuation);
        this.repository = this$0;
    }

    @Override
    public final Object o(Object obj) {
        this.value = obj;
        labelBits |= Integer.MIN_VALUE;
        // Both leading arguments are null, and the result field is left untouched here.
        return this.repository.createGroupChat(null, null, this);
    }
}
