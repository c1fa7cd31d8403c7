/*
 * Runs as a one-shot coroutine body that reconciles MainViewModel's drafts map, keyed by Route,
 * with a ChatComposerDraft. Only when the entry for key still passes the check against expected is
 * the stored text replaced or dropped; otherwise a chat with an edit in progress has its input
 * refreshed from whatever the map now holds. In both cases the pending entry for the route id is
 * removed, but only if it still passes the check against this draft.
 */
package app.mail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.helpdesk.ChatComposerDraft;

import java.util.LinkedHashMap;

public final class SyncDraftSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    public final Route key;
    public final String expected;
    public final ChatComposerDraft draft;

    public SyncDraftSuspend(MainViewModel mainViewModel, Route route, String str, ChatComposerDraft chatComposerDraft, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.key = route;
        this.expected = str;
        this.draft = chatComposerDraft;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Creates a fresh instance carrying the same four captured values; h relies on this, so
        // each invocation runs o on its own copy with the given continuation.
        return new SyncDraftSuspend(this.viewModel, this.key, this.expected, this.draft, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SyncDraftSuspend suspend = (SyncDraftSuspend) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        suspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainViewModel viewmodel = this.viewModel;
        LinkedHashMap drafts = viewmodel.composerTexts;
        ChatComposerDraft chatComposerDraft = this.draft;
        if (Intrinsics.areEqual(drafts.get(this.key), this.expected)) {
            // The stored draft is still the expected one: clear the chat input unless a message is being edited,
            // then restore the saved text or drop the draft.
            if (this.key.page == Screen.CHAT && (chatComposerDraft != null ? chatComposerDraft.edit : null) == null) {
                viewmodel.saveChatDraft(this.key.id, "");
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
            viewmodel.saveChatDraft(this.key.id, current != null ? current : "");
        }
        LinkedHashMap pending = viewmodel.composerDrafts;
        // pending is keyed by the boxed route id, so an Integer of the same value is built for
        // both lookup and removal; if the check against draft fails, the entry stays.
        if (Intrinsics.areEqual(pending.get(new Integer(this.key.id)), chatComposerDraft)) {
            pending.remove(new Integer(this.key.id));
        }
        return Unit.INSTANCE;
    }
}
