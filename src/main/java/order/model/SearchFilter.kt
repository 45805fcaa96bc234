/*
 * Mutable search filter with a mode name, a keyword and a checked flag; both strings default to
 * empty.
 */
package order.model

class SearchFilter(
        var modeName: String? = "",
        var keyword: String? = "",
        var checked: Boolean = false)
