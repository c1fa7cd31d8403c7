package ru.elmelia.nativeapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import push.DeclineCallReceiverJobKt;

public final class NativeCallActionReceiver extends BroadcastReceiver {
    // Handles the "decline" notification action by finishing the work in a background coroutine
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (!Intrinsics.areEqual(intent.getAction(), "decline")) {
            return;
        }
        int intExtra = intent.getIntExtra("native_push_call", 0);
        String stringExtra = intent.getStringExtra("native_push_owner");
        if (stringExtra == null) {
            return;
        }
        if (intExtra <= 0) {
            return;
        }
        BroadcastReceiver.PendingResult result = goAsync();
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO())), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DeclineCallReceiverJobKt.DeclineCallReceiverJob(result, context, stringExtra, intExtra, (Continuation) continuation));
    }
}
