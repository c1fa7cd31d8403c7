/*
 * Runs as a one-shot coroutine body that reconciles MainViewModel's drafts map, keyed by Route,
 * with a ChatComposerDraft. Only when the entry for key still passes the check against expected is
 * the stored text replaced or dropped; otherwise a chat with an edit in progress has its input
 * refreshed from whatever the map now holds. In both cases the pending entry for the route id is
 * removed, but only if it still passes the check against this draft.
 */
package app.mail;

import app.helpdesk.ChatComposerDraft;

import java.util.LinkedHashMap;

public final class SyncDraftSuspend extends g4.i_2 implements n4.p_2 {
    public final MainViewModel viewModel;
    public final Route key;
    public final String expected;
    public final ChatComposerDraft draft;

    public SyncDraftSuspend(MainViewModel mainViewModel, Route route, String str, ChatComposerDraft chatComposerDraft, e4.d_2 continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.key = route;
        this.expected = str;
        this.draft = chatComposerDraft;
    }

    @Override
    public final e4.d_2 b(e4.d_2 continuation, Object obj) {
        // Creates a fresh instance carrying the same four captured values; h relies on this, so
        // each invocation runs o on its own copy with the given continuation.
        return new SyncDraftSuspend(this.viewModel, this.key, this.expected, this.draft, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        SyncDraftSuspend suspend = (SyncDraftSuspend) b((e4.d_2) obj2, obj);
        a4.y_2 unit = a4.y_2.a;
        suspend.o(unit);
        return unit;
    }

    @Override
    public final Object o(Object obj) {
        Object coroutineSuspended = f4.a_2.COROUTINE_SUSPENDED;
        H5.a_2.A(obj);
        MainViewModel viewmodel = this.viewModel;
        LinkedHashMap drafts = viewmodel.drafts;
        ChatComposerDraft chatComposerDraft = this.draft;
        if (o4.h_2.a(drafts.get(this.key), this.expected)) {
            // The stored draft is still the expected one: clear the chat input unless a message is being edited,
            // then restore the saved text or drop the draft.
            if (this.key.page == Screen.CHAT && (chatComposerDraft != null ? chatComposerDraft.edit : null) == null) {
                viewmodel.setDraftText(this.key.id, "");
            }
            // While a message edit is in progress, the entry falls back to restoreText. For
            // example, an edit with restoreText "hi" leaves "hi" under key, while a null
            // restoreText or no edit at all removes the entry.
            if ((chatComposerDraft != null ? chatComposerDraft.edit : null) != null) {
                String restoreText = chatComposerDraft.restoreText;
                if (restoreText != null) {
                    drafts.put(this.key, restoreText);
                } else {
                    drafts.remove(this.key);
                }
            } else {
                drafts.remove(this.key);
            }
        } else if (this.key.page == Screen.CHAT && (chatComposerDraft != null ? chatComposerDraft.edit : null) != null) {
            // Reached when the map entry no longer matches expected; for a chat with an edit in
            // progress, the input is resynced to the current entry, or to an empty string when the
            // key has no entry.
            String current = (String) drafts.get(this.key);
            viewmodel.setDraftText(this.key.id, current != null ? current : "");
        }
        LinkedHashMap pending = viewmodel.pending;
        // pending is keyed by the boxed route id, so an Integer of the same value is built for
        // both lookup and removal; if the check against draft fails, the entry stays.
        if (o4.h_2.a(pending.get(new Integer(this.key.id)), chatComposerDraft)) {
            pending.remove(new Integer(this.key.id));
        }
        return a4.y_2.a;
    }
}
