/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore: the manager it creates fails every request with
 * RuStoreNotInstalledException, so no review flow is ever shown.
 */
package ru.rustore.sdk.review;

import android.content.Context;

import kotlin.Unit;
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException;
import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.review.model.ReviewInfo;

public final class RuStoreReviewManagerFactory {
    public static final RuStoreReviewManagerFactory INSTANCE = new RuStoreReviewManagerFactory();

    private RuStoreReviewManagerFactory() {
    }

    public RuStoreReviewManager create(Context context) {
        return new RuStoreReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.failed(new RuStoreNotInstalledException());
            }

            @Override
            public Task<Unit> launchReviewFlow(ReviewInfo reviewInfo) {
                return Task.failed(new RuStoreNotInstalledException());
            }
        };
    }
}
