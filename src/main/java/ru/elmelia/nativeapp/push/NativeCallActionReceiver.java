package ru.elmelia.nativeapp.push;

import W3.k_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import push.DeclineCallReceiverJob;

import o4.h_2;

import y4.I_2;
import y4.y_2;

public final class NativeCallActionReceiver extends BroadcastReceiver {
    // Handles the "decline" notification action by finishing the work in a background coroutine
    @Override
    public final void onReceive(Context context, Intent intent) {
        h_2.e(context, "context");
        h_2.e(intent, "intent");
        if (!h_2.a(intent.getAction(), "decline")) {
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
        y_2.y(y_2.b(k_2.K(y_2.d(), I_2.b)), null, null, new DeclineCallReceiverJob(result, context, stringExtra, intExtra, null), 3);
    }
}
