/*
 * Shows two floating windows over other apps: a touchable pair of back and stop buttons at the
 * lower left, and a full-width tip strip at the bottom that lets touches pass through. The public
 * show and hide calls launch their window changes on the main dispatcher in the injected scope and
 * return the Job. Both views are inflated lazily once and reused, so repeated show and hide calls
 * attach and detach the same instances. Tapping either button sends a stop request to the service;
 * back also brings the app forward.
 */
package com.valdanor.kuaituantuan.wx_automator

import android.content.ComponentName
import com.google.android.accessibility.selecttospeak.SelectToSpeakService
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SystemOverlay(ctx: Context, private val scope: CoroutineScope) : CoroutineScope by scope,
    View.OnClickListener {

    private val context = ctx
    /**
     * Inflated with no parent on first use; later calls reuse this instance, so its windowToken
     * shows whether it is attached.
     */
    private val overlayTip by lazy { LayoutInflater.from(context).inflate(R.layout.overlay_tip, null) }
    private val overlayBtn by lazy { LayoutInflater.from(context).inflate(R.layout.overlay_btn, null) }

    /**
     * Removing a view that is not attached throws, and the error is swallowed so hide works even
     * when nothing is shown.
     */
    private fun removeButtonView() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            wm.removeView(overlayBtn)
        } catch (_: Exception) {
        }
    }

    private fun removeTipView() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            wm.removeView(overlayTip)
        } catch (_: Exception) {
        }
    }

    private fun addButtonView() {
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
            // fall back to TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // The buttons must stay clickable, so this window is touchable.
            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.LEFT or Gravity.BOTTOM
            // With BOTTOM gravity this margin is a fraction of the screen height, so on a 2000 px
            // tall screen the buttons sit about 600 px above the bottom edge.
            verticalMargin = 0.3f
        }
        val back = overlayBtn.findViewById<View>(R.id.back)
        // This overlay handles both clicks; each show sets the listeners again, replacing the
        // earlier ones.
        back.setOnClickListener(this)
        val stop = overlayBtn.findViewById<View>(R.id.stop)
        stop.setOnClickListener(this)
        // A null token means the view is not attached, so addView runs only then and the same view
        // is never added twice.
        if (overlayBtn.windowToken == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            try {
                wm.removeView(overlayBtn)
            } catch (_: Exception) {
            }
            wm.addView(overlayBtn, params)
        }
    }

    private fun addTipView() {
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // FLAG_NOT_TOUCHABLE sends every touch to the window beneath, unlike the button
            // window.
            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.BOTTOM
        }
        if (overlayTip.windowToken == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            try {
                wm.removeView(overlayTip)
            } catch (_: Exception) {
            }
            wm.addView(overlayTip, params)
        }
    }

    // Asks the accessibility service to stop the running task.
    private fun requestStop() {
        val intent = Intent()
        // The action value is sent in an explicit intent to the service class, and that service
        // decides what it means.
        intent.putExtra("KEY_TASK_ACTION", 2)
        intent.component = ComponentName(context, SelectToSpeakService::class.java)
        context.startService(intent)
    }

    /**
     * Removes the buttons first, then the tip; the returned Job lets callers wait for or cancel
     * the change.
     */
    fun hide(): Job = launch(Dispatchers.Main) {
        removeButtonView()
        removeTipView()
    }

    fun show(): Job = launch(Dispatchers.Main) {
        addButtonView()
        addTipView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.stop -> {
                requestStop()
            }
            R.id.back -> {
                // Back does everything stop does, then brings the app's own screen to the front.
                requestStop()
                UIUtils2.bringToFront(context)
            }
        }
    }

}
