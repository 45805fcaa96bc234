/*
 * Shows a transparent-backed invite dialog with a close control and a button. The button routes to
 * a path taken from remote config and then dismisses.
 */
package com.valdanor.kuaituantuan.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.router.Router

class InviteEarnDialog(
    context: Context,
    private val toastName: String,
    private val pageSn: String,
    private val viewModel: DialogViewModel
) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_invite_earn)
        window?.setBackgroundDrawableResource(R.drawable.transparent_bg)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_invite_earn_close)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_invite_earn)!!.setOnClickListener {
            // Reads the route from the "ktt_path_config.ktt_invite_earn_path" config key, falling
            // back to "wsa_invite_earn.html" when it is not configured.
            Router.build(
                RemoteConfig.getInstance().getString(
                    "ktt_path_config.ktt_invite_earn_path",
                    "wsa_invite_earn.html"
                )
            )
                .go(context)
            dismiss()
        }
        // Called when the dialog is created, before any tap, so showing it alone counts as
        // consuming it under toastName and pageSn.
        viewModel.consumeDialog(toastName, pageSn)
    }

}
