/*
 * Continuation for TelegramLinkPanel.load. Resuming it stores the result, sets the sign bit of
 * label and calls load again with this object.
 */
package app.ui2;

public final class SuspendContinuation extends g4.c_2 {
    public int label;
    public final TelegramLinkPanel owner;
    public Object result;
    public TelegramLinkPanel value;

    public SuspendContinuation(TelegramLinkPanel owner, g4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TelegramLinkPanel.load(this.owner, this);
    }
}
