/*
 * Shows a guide dialog that can't be cancelled and closes through its confirm button, which also
 * stores a global flag recording that the guide was shown. The init block sets the content view
 * before onCreate runs, so initView's findViewById can find the button.
 */
package com.valdanor.kuaituantuan.order

import android.content.Context
import android.os.Bundle
import android.view.View
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.mmkv.MMKV

class AlbumMoveGuideDialog(context: Context) : SafeDialog(context) {

    fun initView() {
        findViewById<View>(R.id.confirm_btn)?.setOnClickListener { onConfirmClick(it) }

        setCanceledOnTouchOutside(false)
        // Back presses and outside taps cannot close the dialog, so confirm is the only close path
        // here, and it writes the flag.
        setCancelable(false)
    }

    private fun onConfirmClick(v: View) {
        Log.i(TAG, "confirm_btn CLICKED")
        dismiss()
        markGuideShown()
    }

    companion object {
        private const val TAG = "AlbumMoveGuideDialog"
        const val KEY_HAS_SHOW = "key_has_show_album_move_guide"

        /**
         * Sits in the companion so the flag can be written without a dialog instance; it stores
         * true under KEY_HAS_SHOW in the SETTING scene config.
         */
        fun markGuideShown() {
            MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).putBoolean(KEY_HAS_SHOW, true)
        }
    }

    init {
        setContentView(R.layout.dialog_album_move_guide)
        // Remove default background
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
