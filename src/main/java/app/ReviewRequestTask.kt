/*
 * Asks RuStore for its in-app review sheet, launched by MainActivity when the user has used the app
 * on at least 3 days and the last review request is 90 or more days old. The review flow is requested
 * and then launched; once the sheet was shown, or RuStore answers that this user has already left a
 * review, today is stored as last_review_day so the next request waits another 90 days. Any other
 * failure (RuStore missing, request limit, invalid flow) is only logged, and a later HOME visit tries
 * again.
 */
package app

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.review.RuStoreReviewManagerFactory
import ru.rustore.sdk.review.errors.RuStoreReviewExists
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ReviewRequestTask(val prompt: ReviewPrompt, val today: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = RuStoreReviewManagerFactory.INSTANCE.create(prompt.activity)
        try {
            val reviewInfo = manager.requestReviewFlow().await()
            manager.launchReviewFlow(reviewInfo).await()
            prompt.prefs.edit().putLong("last_review_day", today).apply()
        } catch (exists: RuStoreReviewExists) {
            prompt.prefs.edit().putLong("last_review_day", today).apply()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            Log.w("ReviewPrompt", "RuStore review flow failed", error)
        }
    }

    /** Waits for the SDK task and returns its value, or throws its error. */
    private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
        addOnSuccessListener { value -> continuation.resume(value) }
        addOnFailureListener { error -> continuation.resumeWithException(error) }
    }
}
