/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. Review error raised by the review provider.
 */
package ru.rustore.sdk.review.errors;

import ru.rustore.sdk.core.exception.RuStoreException;

public final class RuStoreInvalidReviewInfo extends RuStoreException {
    public RuStoreInvalidReviewInfo() {
        super("The ReviewInfo is invalid or already used");
    }
}
