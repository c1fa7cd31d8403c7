/*
 * Coroutine body that trims or drops the forward part of a chat composer draft stored in the view
 * model under the route's id. It acts only when the stored draft still matches the captured ticket
 * message. It then replaces the draft with one built from the captured ticketDetails, or removes
 * it when nothing is left.
 */
package app.mail;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.helpdesk.ChatComposerDraft;

import app.helpdesk.ForwardDraft;

import app.helpdesk.Message;

import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RemoveTicketDetailsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Position of the ticket within ticketDetails.messages; index + 1 is what f0 receives.
     */
    public final int $index;
    public final Route $route;
    public final ForwardDraft $ticketDetails;
    public final Message $ticket;
    public final MainViewModel navigator;

    public RemoveTicketDetailsContinuation(MainViewModel mainViewModel, Route route, Message message, ForwardDraft forwardDraft, int index, Continuation continuation) {
        super(2, continuation);
        this.navigator = mainViewModel;
        this.$route = route;
        this.$ticket = message;
        this.$ticketDetails = forwardDraft;
        this.$index = index;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoveTicketDetailsContinuation(this.navigator, this.$route, this.$ticket, this.$ticketDetails, this.$index, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        RemoveTicketDetailsContinuation continuation = (RemoveTicketDetailsContinuation) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    // If the draft still forwards this ticket first, keeps only the messages after the index.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainViewModel mainViewModel = this.navigator;
        ChatComposerDraft chatComposerDraft = (ChatComposerDraft) mainViewModel.composerDrafts.get(new Integer(this.$route.id));
        // Each early return leaves composerDrafts unchanged. This covers no draft for this id, no
        // forward, no message list, a null from i0, or a message whose id differs from the
        // captured ticket's.
        if (chatComposerDraft == null) {
            return Unit.INSTANCE;
        }
        ForwardDraft forwardDraft = chatComposerDraft.forward;
        if (forwardDraft == null) {
            return Unit.INSTANCE;
        }
        List list = forwardDraft.messages;
        if (list == null) {
            return Unit.INSTANCE;
        }
        Message message = (Message) CollectionsKt.firstOrNull(list);
        if (message == null) {
            return Unit.INSTANCE;
        }
        Message message2 = this.$ticket;
        if (message.id != message2.id) {
            return Unit.INSTANCE;
        }
        ForwardDraft forwardDraft2 = this.$ticketDetails;
        // The new list comes from the captured ticketDetails, not from the forward just read from
        // the map.
        List remaining = CollectionsKt.drop(forwardDraft2.messages, this.$index + 1);
        if (remaining.isEmpty()) {
            // An empty result removes the whole draft instead of storing a draft with an empty
            // forward. Keys are boxed route ids, so this remove and the put below hit the entry
            // read above.
            mainViewModel.composerDrafts.remove(new Integer(this.$route.id));
        } else {
            // The replacement draft holds only a copy of ticketDetails with the remaining messages
            // and false, made with copy$default mask 6. The ChatComposerDraft constructor gets
            // nulls in its other slots and mask 13.
            mainViewModel.composerDrafts.put(new Integer(this.$route.id), new ChatComposerDraft(null, ForwardDraft.copy(forwardDraft2, remaining, false, 6), null, null, 13));
        }
        return Unit.INSTANCE;
    }
}
