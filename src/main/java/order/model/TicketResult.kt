/*
 * Holds a status code, a ticket string and a URL, all nullable and defaulting to null.
 */
package order.model

class TicketResult(
        var status: Int? = null,
        var ticket: String? = null,
        var url: String? = null
)
