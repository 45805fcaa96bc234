/*
 * Shows a dialog that loads the image at imageUrl into the right-hand image view and runs the
 * caller's action when the title text is tapped. The init block inflates the layout and creates
 * the binding so that onCreate can wire the click listeners. If the dialog_content view is
 * missing, binding stays null and onCreate returns without wiring anything. A tap on the root or
 * the left image closes the dialog, and a tap on the left layout does nothing.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import ui.binding3.MultiViewBinding
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.pinduoduo.glide.GlideUtils

class KttSaveImageDialog constructor(context: Context, img: String, action: Runnable) : SafeDialog(context, R.style.SaveImageDialogStyle) {

    val imageUrl = img

    val action = action

    var binding: MultiViewBinding? = null

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_save_image)
        findViewById<View>(R.id.dialog_content)?.let { viewRoot ->
            binding = MultiViewBinding.bind(viewRoot)
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect, and
        // clearing the translucent flag lets the transparent color show the dialog's background
        // behind the status bar.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val im = binding ?: return

        im.titleText.setOnClickListener {
            onSaveClick(it)
        }

        im.root.setOnClickListener {
            onRootClick(it)
        }

        im.leftLayout.setOnClickListener {
            onEmptyClick(it)
        }

        GlideUtils.with(context).load(imageUrl).into(im.rightImage)

        im.leftImage.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The dialog is dismissed before the action runs, so the action starts with the dialog already
     * closing. A click that ClickThrottle reports as rapid neither dismisses the dialog nor runs
     * the action.
     */
    private fun onSaveClick(view: View) {
        // 防止重复点击
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
        action.run()
    }

    private fun onRootClick(view: View) {
        // 防止重复点击
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
    }

    private fun onEmptyClick(view: View) {
        // 空实现: 消费点击, 防止点到内容区域时关闭弹窗
    }
}
