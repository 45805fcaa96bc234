/*
 * Marks the kind of PushListener that PushHub accepts and forwards events to.
 */
package push.hub

interface HubListener : PushListener
