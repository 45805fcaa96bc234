/*
 * Shows a modal spinner with a message on a transparent, untitled dialog. message is lateinit and
 * read in onCreate, so it must be assigned before the dialog is first shown. The dialog registers
 * itself as its own show listener, so the rotation starts once the dialog is showing, and dismiss
 * cancels it.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ScreenUtils
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.baseview.util.BackgroundUtils
import com.valdanor.kuaituantuan.goods_publish.R

class LoadingView(context: Context) : SafeDialog(context),
    DialogInterface.OnShowListener {
    var spinner: ImageView? = null
        private set
    var messageView: TextView? = null
        private set
    var background: View? = null
        private set
    var overlay: View? = null
        private set
    lateinit var message: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so these two calls cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        background = findViewById<View>(R.id.ll_loading)
        BackgroundUtils.setRoundedBackground(
            background!!,
            Color.parseColor("#CC000000"),
            0,
            ScreenUtils.dip2px(6f).toFloat()
        )
        spinner = findViewById(R.id.iv_loading)
        messageView = findViewById(R.id.tv_loading)
        PLog.i("loadingView", "text: %s", message)
        messageView?.text = message
        setOnShowListener(this)
    }

    /**
     * Reuses an animation already attached to the spinner. Otherwise it builds a rotation from 0
     * to 360 degrees about the view's centre, 700 ms per turn and repeating forever, so a 48 by 48
     * spinner pivots at (24, 24). Building a new one needs a non-null spinner, which the !!
     * enforces.
     */
    fun startSpin() {
        val anim = spinner?.animation
        val spin: Animation =
            anim ?: RotateAnimation(
                0f, 360f, spinner!!.width.toFloat() / 2, spinner!!.height
                    .toFloat() / 2
            ).apply {
                interpolator = AccelerateDecelerateInterpolator()
                repeatMode = Animation.RESTART
                repeatCount = Animation.INFINITE
                duration = 700L
            }
        spinner?.startAnimation(spin)
    }

    override fun onShow(dialog: DialogInterface?) {
        startSpin()
    }

    override fun dismiss() {
        // The infinite rotation is cancelled along with the dialog on every dismiss.
        super.dismiss()
        hideLoading()
    }

    fun hideLoading() {
        spinner?.animation?.cancel()
        overlay?.visibility = View.GONE
    }
}
