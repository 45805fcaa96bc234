/*
 * Shows a modal prompt saying the user is not logged in to WSXC, with one action to close it and
 * one to open a login web page. The constructor inflates the layout and binds the text pair.
 * onCreate then attaches the click handlers: the secondary text dismisses the dialog, and the
 * primary text routes to the login page and then dismisses.
 */
package com.valdanor.pinduoduo.tiny.share.network

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatDialog
import com.valdanor.pinduoduo.tiny.share.LayoutIds
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds
import com.valdanor.pinduoduo.tiny.share.ShareViewIds
import com.valdanor.router.Router
import viewbinding.TextPairBinding

//
// 显示未登录提示
//
class WSXCLoginDialog
private constructor(context: Context)
    : AppCompatDialog(context, ShareStyleIds.shareDialog) {
    @JvmField
    var binding: TextPairBinding? = null

    companion object {
        @UiThread
        fun showDialog(context: Context) {
            val dialog: Dialog = WSXCLoginDialog(context)
            // Back presses and outside taps are both disabled, so the two text actions are the
            // only way to close the dialog.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            dialog.show()
        }

        private fun dismissOnClick(dialog: WSXCLoginDialog, v: View) {
            dialog.dismiss()
        }

        private fun openLoginPage(dialog: WSXCLoginDialog, v: View) {
            // The web page route receives a relative URL whose query parameters select the login
            // check and hide the tutorial and tip.
            Router.build("web_page")
                .with("url", "wsa_qr_redirect.html?custom_qr_act=check_login&custom_title=登录微商相册&hide_tutor=true&hide_tip=true")
                .go(dialog.context)
            dialog.dismiss()
        }
    }


    // Inflation and binding happen in the constructor, so the binding already exists when onCreate
    // runs.
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.wsxcLoginDialog)

        val root = findViewById<View>(ShareViewIds.dialogContent)
        if (root != null) {
            binding = TextPairBinding.bind(root)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the dialogContent view was not found, the binding stays null and no click handlers
        // are attached.
        val bindingRet = binding ?: return

        bindingRet.secondaryText.setOnClickListener { dismissOnClick(this, it) }
        bindingRet.primaryText.setOnClickListener { openLoginPage(this, it) }
    }
}
