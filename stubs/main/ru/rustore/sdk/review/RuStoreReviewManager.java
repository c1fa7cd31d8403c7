/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. Requests and launches the in-app review flow.
 */
package ru.rustore.sdk.review;

import kotlin.Unit;
import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.review.model.ReviewInfo;

public interface RuStoreReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Unit> launchReviewFlow(ReviewInfo reviewInfo);
}
