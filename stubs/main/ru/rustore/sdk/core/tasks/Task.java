/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. The result of one SDK request. Here every request is
 * already settled when the app gets its task (with a value or with an error), so the matching
 * listeners are called at once and the others never.
 */
package ru.rustore.sdk.core.tasks;

public final class Task<T> {
    private final T value;
    private final Throwable error;

    private Task(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    /** A task that has already failed with the given error. */
    public static <T> Task<T> failed(Throwable error) {
        return new Task<>(null, error);
    }

    /** A task that has already succeeded with the given value. */
    public static <T> Task<T> succeeded(T value) {
        return new Task<>(value, null);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            listener.onSuccess(value);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
