/*
 * Runs a queue of guide steps over the screen inside a full-screen dialog that cannot be
 * cancelled, with a Mask as its content. start shows the dialog once and posts showNext to the
 * main thread. showNext takes the next step, resets the mask and gives the step a fresh
 * GuideHandle. The step cuts holes and lays out views through that handle, then calls detach,
 * which moves on to the next step and disables the handle. When the queue is empty, finish
 * dismisses the dialog and clears the mask's views, its click listener and any pending callbacks.
 */
package com.valdanor.kuaituantuan.platform.guider

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatDialog
import com.tencent.cymini.guider.R
import com.tencent.mars.xlog.PLog
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * guide controller
 */
class Guider(context: Context) {

    /**
     * Pending steps in run order; each is removed when it starts, so a step runs at most once.
     */
    private val steps = LinkedList<GuideStep>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the first start and never cleared, so later start calls return at once.
     */
    private val started = AtomicBoolean(false)
    private val dialog: GuideDialog = GuideDialog(context)
    private val mask: Mask = Mask(context)

    fun addStep(step: GuideStep) {
        steps.add(step)
    }

    /**
     * Only finish dismisses the dialog, because back presses and outside touches cannot cancel it.
     */
    init {
        dialog.setContentView(mask, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    private fun finish() {
        PLog.d("TIK_GID_DEV","on guide finish called ")
        // drain all remaining steps
        while (pollStep(steps) != null) {

        }
        dialog.dismiss()
        mask.removeAllViews()
        mask.setOnClickListener(null)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns null both when the list is empty and when poll throws; showNext treats either as the
     * end of the guide.
     */
    fun <T> pollStep(list: LinkedList<T>): T? {
        return try {
            list.poll()
        } catch (e: Throwable) {
            null
        }
    }

    @UiThread
    private fun showNext() {
        val step = pollStep(steps)
        if (null == step) {
            finish()
            return
        }
        mask.setOnClickListener(null)
        mask.removeAllViews()
        // hideMask and then showMask both clear the previous step's holes, leaving an active mask
        // with no holes for the new step.
        mask.hideMask()
        // Each step gets its own handle, so a handle that an earlier step detached cannot touch
        // this step.
        val handle = GuideHandle(this)
        mask.showMask()
        step.run(handle)
    }

    fun start() {
        if (started.getAndSet(true)) {
            return
        }
        dialog.show()
        // Posted so that the first step runs on the main looper after the dialog's show call has
        // returned, as showNext requires.
        handler.post {
            this.showNext()
        }
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Full-screen dialog with no title, no dimming and a transparent background; onStart applies
     * immersive flags and full size again each time it starts.
     */
    internal class GuideDialog(context: Context): AppCompatDialog(context, R.style.GuiderStyle) {
        init {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = window
            if (window != null) {
                // 全屏
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // 去除边上的黑框
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // 设置充满背景，全屏的效果
                window.setBackgroundDrawable(ColorDrawable(0))
                setCanceledOnTouchOutside(false)

                // 由窗口绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }

        override fun onStart() {
            super.onStart()
            window?.let {
                it.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_IMMERSIVE)

                it.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    class GuideHandle(guider: Guider) {

        /**
         * Nulled by detach; after that, every handle method does nothing or returns its fallback
         * (-1 or an empty Rect).
         */
        private var guider: Guider? = guider

        /**
         * Gives the mask's on-screen position with its measured size, or an empty Rect once the
         * handle is detached.
         */
        fun getMaskBounds(): Rect {
            return ViewUtils.getScreenBounds(guider?.let {
                return@let it.mask
            } ?: return@getMaskBounds Rect())
        }

        fun applyLayout(layout: (LayoutCallback)) {
            guider?.let {
                layout.onLayout(it.mask)
            }
        }

        fun updateRect(id: Int, rect: Shape) {
            guider?.let {
                it.mask.updateRect(id, rect)
            }
        }

        fun addRect(rect: Shape): Int {
            return guider?.let {
                it.mask.addRect(rect)
            } ?: -1
        }

        fun setColor(@ColorInt color: Int) {
            guider?.let {
                it.mask.setMaskColor(color)
            }
        }

        /**
         * showNext runs before guider is cleared, so the next step starts from inside this call; a
         * second detach is ignored.
         */
        fun detach() {
            guider?.let {
                it.showNext()
            }
            guider = null
        }

        /**
         * Receives the mask so a step can add its own views, which draw above the mask.
         */
        fun interface LayoutCallback {
            fun onLayout(frame: FrameLayout?)
        }
    }

}
