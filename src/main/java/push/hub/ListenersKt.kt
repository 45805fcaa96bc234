/*
 * Shared registry of hub listeners. Because it is a hash set, adding an equal listener twice keeps
 * only one entry.
 */
package push.hub

val listeners = hashSetOf<HubListener>()
