/*
 * Describes one placeholder row: a type code, an optional icon resource and text.
 */
package com.xm.kuaituantuan.groupbuy

class IxviLinItem(
        val type: Int = 32801,
        val icon: Int? = R.drawable.ic_help_sell,
        val text: String?
)
