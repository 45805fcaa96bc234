package com.valdanor.kuaituantuan.wx_automator

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import apm.file.SensitiveApiGuard
import callback.ResultCallback
import com.tencent.mars.xlog.PLog

// 重启任务弹窗
class ReStartTaskDialog(val ctx: Context, val callback: ResultCallback<Bundle>?) {
    /**
     * Lazy, so one view instance is shared: dismiss removes exactly the view that show added.
     */
    val contentView: View by lazy {
        LayoutInflater.from(ctx).inflate(OverlayLayoutIds.restartTaskDialog, null)
    }

    /**
     * Only closes the overlay; the callback is not invoked, so the caller gets no result for this
     * choice.
     */
    private fun onEndTaskClick(view: View) {
        dismiss()
    }

    private fun onContinueClick(view: View) {
        // The callback gets code 0 and a null bundle before the overlay is removed.
        callback?.onResult(0, null)
        dismiss()
    }

    fun dismiss() {
        val mWindowManager =
            SensitiveApiGuard.getSystemServiceByName(
                ctx,
                Context.WINDOW_SERVICE
            ) as WindowManager
        // removeView throws when the view is not attached, for example on a repeated dismiss; the
        // error is only logged.
        try {
            mWindowManager.removeView(contentView)
        } catch (e: Exception) {
            PLog.e("ReStartTaskDialog", e.message.orEmpty())
        }
    }

    fun show(value: String?, tip: String? = null) {
        // Android O and later require TYPE_APPLICATION_OVERLAY, while older versions use
        // TYPE_PHONE.
        val wmParam: WindowManager.LayoutParams =
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT
            )
        wmParam.gravity = Gravity.CENTER

        val tvTip1 = contentView.findViewById<TextView>(OverlayViewIds.tipText)
        // A null or empty value falls back to the default failure text.
        tvTip1.text = if (!value.isNullOrEmpty()) value else "操作失败"
        val tvTip2 = contentView.findViewById<TextView>(OverlayViewIds.subTipText)
        if (tip.isNullOrEmpty()) {
            tvTip2.text = ""
            tvTip2.visibility = View.GONE
        } else {
            tvTip2.text = tip
            tvTip2.visibility = View.VISIBLE
        }
        //结束任务
        val btnEndTask = contentView.findViewById<Button>(OverlayViewIds.endTaskButton)
        //点击继续群发
        val btnRestart = contentView.findViewById<Button>(OverlayViewIds.restartButton)
        btnEndTask.text = "结束任务"
        btnRestart.text = "点击继续群发"
        btnEndTask.setOnClickListener {
            onEndTaskClick(it)
        }
        btnRestart.setOnClickListener {
            onContinueClick(it)
        }
        // A null token means the view is not attached. If it is already shown, only its texts and
        // listeners are refreshed and no second view is added.
        if (contentView.windowToken == null) {
            val mWindowManager =
                SensitiveApiGuard.getSystemServiceByName(
                    ctx,
                    Context.WINDOW_SERVICE
                ) as WindowManager
            try {
                // Clears any stale attachment first; a failure is logged and the add is still
                // attempted.
                mWindowManager.removeView(contentView)
            } catch (e: Exception) {
                PLog.e("ReStartTaskDialog", e.message.orEmpty())
            }
            try {
                mWindowManager.addView(contentView, wmParam)
            } catch (e: Exception) {
                PLog.e("ReStartTaskDialog", e.message ?: "")
            }
        }
    }
}
