/*
 * Collects the controller's events through an EventCollector built around the controller.
 */
package app.call2

import room.EventCollector

suspend fun collectFeed(owner: CallController): Nothing {
    owner.events.collect(EventCollector(3, owner))
}
