/*
 * Shows a full-screen overlay that reports how many items a detection run found, and removes it
 * when its button is pressed. showResult and hideResult both launch on the main dispatcher of the
 * scope passed in, so all window work runs on the UI thread. One inflated view is attached on the
 * first show, and while it stays attached only its text is refreshed.
 */
package com.valdanor.kuaituantuan.wx_automator.dialog

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.wx_automator.OverlayLayoutIds
import com.valdanor.kuaituantuan.wx_automator.OverlayViewIds
import com.valdanor.kuaituantuan.wx_automator.ShareResultType
import com.valdanor.kuaituantuan.wx_automator.UIUtils2
import apm.file.SensitiveApiGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FetchTargetResultDialog(val ctx: Context, scope: CoroutineScope) : CoroutineScope by scope{

    private val TAG = "FetchTargetResultDialog"
    /**
     * Inflated once with no parent and reused for every show, so the text and listener set by an
     * earlier call stay on it.
     */
    private val view: View = LayoutInflater.from(ctx).inflate(OverlayLayoutIds.fetchTargetResultDialog, null)


    /**
     * hideResult only queues the removal, so bringToFront is called before the overlay is actually
     * gone. A failure there is logged, not thrown.
     */
    private fun onCloseClick(v: View?) {
        hideResult()
        try {
            UIUtils2.bringToFront(ctx)
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
        }
    }

    private fun dismissWindow() {
        val wm: WindowManager = SensitiveApiGuard.getSystemServiceByName(ctx, Context.WINDOW_SERVICE) as WindowManager
        try {
            // This throws when the view is not attached, for example when hide runs twice. The
            // error is logged and ignored.
            wm.removeView(view)
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
        }
    }

    fun showResult(type: ShareResultType, num:Int) = launch(Dispatchers.Main) {
        updateResultView(type, num)
    }

    private fun updateResultView(type: ShareResultType, num: Int){
        // Full-screen, centred and translucent, and it keeps the screen on. Android O and later
        // need TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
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

        val text = view.findViewById<TextView>(OverlayViewIds.resultText)
        val okBtn = view.findViewById<Button>(OverlayViewIds.confirmButton)

        // For example, num 3 with GROUP_FINISH gives "检测到3个群聊". Any other type ends with 标签
        // instead.
        if (num > 0) {
            val resultMessage = StringBuilder("检测到")
            resultMessage.append(num).append("个")
            if (type == ShareResultType.GROUP_FINISH) {
                resultMessage.append("群聊")
            } else {
                resultMessage.append("标签")
            }
            text.text = resultMessage.toString()
        } else {
            // A count of zero or below shows only the completion text.
            text.text = "检测完成"
        }
        okBtn.setOnClickListener { v: View? -> onCloseClick(v) }
        // A null window token means the view is not attached. When it is attached, only the text
        // above changes and no second window is added.
        if (view.windowToken == null) {
            // 判断窗口是否已添加到窗口

            val wmMgr: WindowManager = SensitiveApiGuard.getSystemServiceByName(ctx, Context.WINDOW_SERVICE) as WindowManager
            try {
                // This clears any stale registration before adding. For a view that was never
                // added it throws, and the error is only logged.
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

    fun hideResult() = launch(Dispatchers.Main){
        dismissWindow()
    }


}
