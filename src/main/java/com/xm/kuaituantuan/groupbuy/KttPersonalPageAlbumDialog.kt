/*
 * Shows a single image in a dialog; confirm closes it and runs the caller's action, while cancel
 * or a tap on the root only closes it. The constructor is private, so show() is the only way to
 * open it. init sets the layout, binds views and makes the status bar transparent, and onCreate
 * then wires the clicks and loads the image. If the root view is not found, binding stays null and
 * onCreate adds no listeners and loads no image.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.UiThread
import binding.PersonalPageAlbumBinding
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.pinduoduo.glide.GlideUtils

internal class KttPersonalPageAlbumDialog private constructor(
    context: Context,
    private val imageUrl: String,
    private val onClickAction: Runnable
) : SafeDialog(context, R.style.AlbumDialogTheme) {

    private var binding: PersonalPageAlbumBinding? = null

    companion object {
        /**
         * Must be called on the UI thread; a touch outside the dialog or the back key cancels it.
         */
        @UiThread
        fun show(context: Context, imageUrl: String, action: Runnable) {
            val dialog = KttPersonalPageAlbumDialog(context, imageUrl, action)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    init {
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.personal_page_album)
        findViewById<View>(R.id.personal_page_album_root)?.also {
            binding = PersonalPageAlbumBinding.bind(it)
        }
        window?.also {
            // The dialog draws the status bar background itself, with translucency cleared and a
            // transparent color, so the content shows behind the bar.
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If binding is null, the dialog shows with no click handling.
        val bound = binding ?: return
        bound.confirmView.setOnClickListener {
            onConfirmClick(it)
        }
        bound.root.setOnClickListener {
            onRootClick(it)
        }
        // The listener does nothing, but a view with a listener takes the tap, so a tap on
        // blankView does not close the dialog through the root handler.
        bound.blankView.setOnClickListener {
            onBlankClick(it)
        }
        GlideUtils.with(context).load(imageUrl).into(bound.imageView)
        bound.cancelView.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onConfirmClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        // The dialog is dismissed before the action runs, and a rapid second tap cannot run the
        // action twice.
        dismiss()
        onClickAction.run()
    }

    private fun onRootClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
    }

    private fun onBlankClick(view: View) {
        return
    }

    private fun onCancelClick(view: View) {
        // Unlike confirm and root, cancel does not go through ClickThrottle.
        dismiss()
    }
}
