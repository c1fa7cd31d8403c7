/*
 * Stand-in for the RuStore SDK, which no package registry serves: only the members this app calls,
 * answering as a device without RuStore. The error every request gets here: RuStore is not installed.
 */
package ru.rustore.sdk.core.exception;

public final class RuStoreNotInstalledException extends RuStoreException {
    public RuStoreNotInstalledException() {
        super("RuStore is not installed");
    }
}
