/*
 * An action that opens the publish_page route for a moment, passing its id, its contentInfo and a
 * ShowOptionMenuResultReceiver tied to the main looper. When the publish page sends code 6 back
 * through that receiver, the listener hears a follow change for id.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.router.Router

import app.util.bundle.createBundle

class ShowPublishPageAction(
    private val info: MomentInfo,
    private val context: Context,
    private val listener: OnFeedActionListener,
    private val id: String
) : Function0<Unit> {

    override fun invoke() {
        Router.build("publish_page")
            .with(
                createBundle(
                    "moment_id" to info.contentInfo?.momentId,
                    "KEY_MOMENT_CONTENT_INFO" to info.contentInfo,
                    "callback" to ShowOptionMenuResultReceiver(
                        listener,
                        id,
                        Handler(Looper.getMainLooper())
                    )
                )
            ).go(context)
    }
}
