/*
 * Opens the attention page with a hide_invite flag worked out from a stored setting, then passes
 * the click on to the optional listener.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.view.View
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.router.Router
import app.ui2.CompatState

object ItemClickHelper {
    @JvmStatic
    fun openAttentionPage(view: View, context: Context, listener: View.OnClickListener?) {
        // hide_invite is true only when open_recommend_status is stored as false and CompatState
        // matches; with no stored value, the default of true gives false.
        var value = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            .readBoolean("open_recommend_status", true)
        value = !value
        Router.build(
            "wsa_attention_page.html?hide_invite=" + (value && CompatState.getInstance()
                .isMatched())
        )
            .go(context)
        listener?.onClick(view)
    }
}
