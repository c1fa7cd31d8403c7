/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls.
 * The handle of one subscription of the SDK's reactive pipeline; dispose() ends it.
 */
package ru.rustore.sdk.reactive.core;

public interface Disposable {
    void dispose();
}
