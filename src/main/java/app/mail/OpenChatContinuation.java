/*
 * Coroutine body that opens the chat screen for one chat through the main view model. invoke
 * builds a fresh instance through b with the same view model and chat, runs invokeSuspend at once
 * and always returns Unit, whatever the body returns.
 */
package app.mail;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.helpdesk.Chat;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OpenChatContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Chat chatArgs;
    public final MainViewModel navigator;

    public OpenChatContinuation(MainViewModel mainViewModel, Chat chat, Continuation continuation) {
        super(2, continuation);
        this.navigator = mainViewModel;
        this.chatArgs = chat;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OpenChatContinuation(this.navigator, this.chatArgs, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        OpenChatContinuation openChatContinuation = (OpenChatContinuation) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        openChatContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Mask 2040 keeps only screen, id and title. The route therefore carries the chat's id and
        // title, with empty mail and knowledge strings and the OPEN ticket tab.
        this.navigator.navigate(new Route(Screen.CHAT, this.chatArgs.id, this.chatArgs.title, null, null, false, null, null, false, 2040));
        return Unit.INSTANCE;
    }
}
