/*
 * What a letter is turned into from the mail list: a helpdesk ticket or a team task.
 */
package app.helpdesk;

public enum Callback {
    TICKET,
    TASK
}
