/*
 * WorkManager worker behind push registration. PushRegistrar enqueues it as the unique work
 * "native-push-registration" (network required, exponential backoff from 30 s); its body is
 * push/PushRegistration.kt, which registers the device's push token with the server for the
 * signed-in account and answers success, failure or retry.
 */
package ru.elmelia.nativeapp.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import push.PushRegistration

class NativePushWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = PushRegistration(this) as Result
}
