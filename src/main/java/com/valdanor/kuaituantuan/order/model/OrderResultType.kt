/*
 * Tells whether a set of order results came from loading or searching.
 */
package com.valdanor.kuaituantuan.order.model

enum class OrderResultType {
    LOAD,
    SEARCH
}
