/*
 * When invoked, opens the report web page through the router, with the id carried in the
 * moments_id query parameter.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import com.valdanor.router.Router

class ReportPageAction(
    private val id: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        perform()
    }

    private fun perform() {
        Router.build("/wsa_more_operation_report.html?moments_id=$id")
            .go(context)
    }
}
