/*
 * Marks an object that work started for an activity hands back, so the starter keeps a reference
 * to the activity the work belongs to (see ActivityHolder).
 */
package app.base;

public interface ActivityCallback {
}
