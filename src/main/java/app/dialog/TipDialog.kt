/*
 * Shows a tip dialog with cancel and confirm buttons; confirm closes it and then runs an action
 * the caller supplies. The constructor is private, so callers use the companion show, which sets
 * the action before showing. The init block inflates and binds the layout and makes the status bar
 * transparent. onCreate then attaches the button listeners, but only if binding succeeded.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatDialog
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.GroupBuyStringIds
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import ui.binding.TipDialogBinding

/**
 * 提示弹窗
 */
class TipDialog private constructor(
    context: Context,
) : AppCompatDialog(context, GroupBuyStringIds.tipDialogTheme) {

    /**
     * Stays null if the root id is missing from the layout; onCreate then attaches no listeners,
     * so neither button responds.
     */
    private var binding: TipDialogBinding? = null

    /** 确认按钮点击后执行的操作 */
    private var confirmAction: Runnable? = null

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(GroupBuyLayouts.tip_dialog)
        findViewById<View>(GroupBuyIds.tipDialogRoot)?.let {
            binding = TipDialogBinding.bind(it)
        }
        window?.let { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    companion object {
        /**
         * 显示不可取消的弹窗，点击确认按钮后执行 action
         *
         * @param context 上下文
         */
        @UiThread
        fun show(context: Context, action: Runnable?) {
            TipDialog(context).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                confirmAction = action
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = binding ?: return
        // 取消按钮点击事件
        binding.cancelButton.setOnClickListener {
            onCancelClick(it)
        }
        binding.confirmButton.setOnClickListener {
            onConfirmClick(it)
        }
    }

    /**
     * 取消按钮点击事件
     *
     * @param view 按钮视图
     */
    private fun onCancelClick(view: View) {
        // ClickThrottle decides whether this tap came too soon after an earlier one; such taps are
        // ignored.
        if (ClickThrottle.isRapidClick()) return
        dismiss()
    }

    /**
     * 确认按钮点击事件
     *
     * @param view 按钮视图
     */
    private fun onConfirmClick(view: View) {
        if (ClickThrottle.isRapidClick()) return
        dismiss()
        // The action runs only after dismiss has been called; with a null action, confirming just
        // closes the dialog.
        confirmAction?.run()
    }
}
