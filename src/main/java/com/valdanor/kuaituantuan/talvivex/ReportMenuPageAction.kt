/*
 * Routes to the report web page when invoked, passing the moment id as the moments_id query
 * parameter.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import com.valdanor.router.Router

class ReportMenuPageAction(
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
