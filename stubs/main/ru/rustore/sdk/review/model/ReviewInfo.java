/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. The token of one review flow, carried as the Bundle the
 * review provider returned.
 */
package ru.rustore.sdk.review.model;

import android.os.Bundle;

public final class ReviewInfo {
    private final Bundle bundle;

    public ReviewInfo(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The Bundle handed back to the review provider when the flow is launched. */
    public Bundle toBundle$sdk_public_review_release() {
        return bundle;
    }
}
