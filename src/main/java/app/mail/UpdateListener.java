/*
 * Holds its UpdateChecker, which adds it to and removes it from the update state's b collection.
 */
package app.mail;

public final class UpdateListener {
    public final UpdateChecker checker;

    public UpdateListener(UpdateChecker updateChecker) {
        this.checker = updateChecker;
    }
}
