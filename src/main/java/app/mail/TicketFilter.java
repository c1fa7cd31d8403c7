/*
 * Which tickets a ticket list route shows: all of them, the open ones or the resolved ones.
 * Route.personalTicketTab holds one; a new Route starts on OPEN, and going back from a ticket keeps
 * the tab the list had.
 */
package app.mail;

public enum TicketFilter {
    ALL,
    OPEN,
    RESOLVED
}
