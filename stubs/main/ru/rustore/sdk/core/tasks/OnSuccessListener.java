/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. Receives the value of a finished Task.
 */
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
