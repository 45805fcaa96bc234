/*
 * Shows a full-screen overlay with a title, one or two messages and cancel and confirm labels, and
 * closes it on a tap. showResult and hideResult launch on the main dispatcher of the scope passed
 * in, so window changes run on the UI thread. The single inflated view is reused, and the dialog
 * itself listens for taps on the background and both buttons. Only confirm also brings the app to
 * the front.
 */
package com.valdanor.kuaituantuan.wx_automator.dialog

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.wx_automator.OverlayLayoutIds
import com.valdanor.kuaituantuan.wx_automator.OverlayViewIds
import com.valdanor.kuaituantuan.wx_automator.UIUtils2
import apm.file.SensitiveApiGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareResultDialog (val ctx: Context, scope: CoroutineScope) : CoroutineScope by scope, View.OnClickListener{

    private val TAG = "BatchShareResultDialog"

    /**
     * Inflated once without a parent. Because it is reused, a title or button label skipped as
     * empty in a later call keeps the text from the previous call or from the layout.
     */
    private val view: View = LayoutInflater.from(ctx).inflate(OverlayLayoutIds.shareCompleteDialog, null)

    private fun dismissWindow() {
        val wm: WindowManager = SensitiveApiGuard.getSystemServiceByName(ctx, Context.WINDOW_SERVICE) as WindowManager
        try {
            wm.removeView(view)
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
        }
    }

    /**
     * These parameters are non-null, although updateContent accepts nulls, so only the two button
     * labels can arrive as null.
     */
    fun showResult(title: String, msg: String, msg2: String, cancelStr: String?, confirmStr: String?) = launch(Dispatchers.Main) {
        updateContent(title,msg,msg2,cancelStr,confirmStr)
    }

    private fun updateContent(titleString: String?, msgString: String?, msg2String: String?, cancelStr: String?, confirmStr: String?){
        val wmLayoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            //设置window type方式如下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            // 保持屏幕常亮
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            //支持透明
            PixelFormat.TRANSLUCENT)

        wmLayoutParams.gravity = Gravity.CENTER

        val title = view.findViewById<TextView>(OverlayViewIds.titleText)
        if (!TextUtils.isEmpty(titleString))title.setText(titleString)

        val msg = view.findViewById<TextView>(OverlayViewIds.messageText)
        // Always set, even when empty, unlike the title.
        msg.setText(msgString)

        val msg2 = view.findViewById<TextView>(OverlayViewIds.message2Text)
        // An empty or null second message hides the row with GONE so it takes no space. Otherwise
        // the row is made visible again, since an earlier call may have hidden it.
        if(TextUtils.isEmpty(msg2String)){ msg2.visibility = View.GONE}
        else{
            msg2.visibility = View.VISIBLE
            msg2.setText(msg2String)
        }


        val bg = view.findViewById<View>(OverlayViewIds.background)
        val cancel = view.findViewById<TextView>(OverlayViewIds.cancelButton)
        val ok = view.findViewById<TextView>(OverlayViewIds.confirmButton)

        if (!TextUtils.isEmpty(cancelStr))cancel.setText(cancelStr)
        if (!TextUtils.isEmpty(confirmStr))ok.setText(confirmStr)

        // All three views share this dialog as their listener, and onClick tells them apart by id.
        bg.setOnClickListener(this)
        cancel.setOnClickListener(this)
        ok.setOnClickListener(this)

        // Only a detached view is added. While it is attached, the content above is updated in
        // place and no duplicate window is created. The removeView before addView throws for a
        // view that was never added, and the error is only logged.
        if (view.windowToken == null) {
            // 判断窗口是否已添加到窗口

            val wmMgr: WindowManager = SensitiveApiGuard.getSystemServiceByName(ctx, Context.WINDOW_SERVICE) as WindowManager
            try {
                wmMgr.removeView(view)
            } catch (e: Exception) {
                PLog.e(TAG, e.message ?: "")
            }
            try {
                wmMgr.addView(view, wmLayoutParams)
            } catch (e: Exception) {
                PLog.e(TAG, e.message ?: "")
            }
        }
    }

    /**
     * A null view or any other id does nothing. Cancel and background taps only hide. Hiding is
     * queued on the main dispatcher, so the removal finishes after this method returns.
     */
    override fun onClick(v: View?){
        when(v?.id){

            OverlayViewIds.cancelButton ->{
                hideResult()
            }
            OverlayViewIds.confirmButton ->{
                hideResult()

                try {
                    // This runs before the queued removal. A failure is logged, not thrown.
                    UIUtils2.bringToFront(ctx)
                } catch (e: Exception) {
                    PLog.e(TAG, e.message ?: "")
                }
            }

            OverlayViewIds.background ->{
                hideResult()
            }
        }
    }

    fun hideResult() = launch(Dispatchers.Main) {
        dismissWindow()
    }

}
