/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. Receives the error of a failed Task.
 */
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
