/*
 * Shows a two-button tip dialog with a title, a sub-message and a clickable content area. Callers
 * build it with create, set texts and listeners through the setters, then show it. onCreate copies
 * those fields into the views, so setters called after the first show do not change what is
 * displayed. Both buttons dismiss the dialog after running their listener.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.valdanor.kuaituantuan.baseview.SafeDialog
import app.binding.DialogButtonsBinding

/** 帮卖Dialog */
class IxviLinTipDialog private constructor(context: Context) :
    SafeDialog(context, GroupBuyStringIds.dialogStyle) {
  /**
   * Stays null when the layout has no view with dialogRoot. onCreate then returns early, so no
   * text or listener is applied.
   */
  private var binding: DialogButtonsBinding? = null
  private var confirmText: String = "确定"
  private var cancelText: String = "取消"
  private var message: CharSequence? = null
  private var subMessage: CharSequence? = null

  private var cancelListener: View.OnClickListener? = null
  /**
   * A non-null default that dismisses, so positiveButton always has a listener to run.
   */
  private var confirmListener: View.OnClickListener = View.OnClickListener { dismiss() }
  private var contentClickListener: View.OnClickListener? = null
  private var dismissOnContentClick: Boolean = false

  init {
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

    // bind dialog view
    setContentView(GroupBuyLayoutIds.ixviLinTipDialog)
    findViewById<View>(ResourceIds.dialogRoot)?.let { rootView ->
      binding = DialogButtonsBinding.bind(rootView)
    }

    // make the status bar transparent
    window?.apply {
      // Together with the two calls below, this lets the window draw the status bar area itself
      // and makes that area transparent.
      this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

      @Suppress("DEPRECATION")
      this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

      this.statusBarColor = android.graphics.Color.TRANSPARENT
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val binding = this.binding ?: return
    binding.run {
      container.setOnClickListener {
        contentClickListener?.onClick(it)
        if (dismissOnContentClick) dismiss()
      }

      // Qualified with this@IxviLinTipDialog because, inside binding.run, a bare message resolves
      // to the binding's message view.
      if (this@IxviLinTipDialog.message.isNullOrEmpty()) {
        title.visibility = View.GONE
      } else {
        title.visibility = View.VISIBLE
        title.text = this@IxviLinTipDialog.message
      }
      if (subMessage.isNullOrEmpty()) {
        message.visibility = View.GONE
      } else {
        message.visibility = View.VISIBLE
        message.text = subMessage
      }

      // The pairing is crossed: positiveButton shows cancelText and runs confirmListener, both set
      // by setLeftButton. For example, setLeftButton("Go", l) puts "Go" and l on positiveButton,
      // while setRightButton fills negativeButton.
      positiveButton.text = cancelText
      negativeButton.text = confirmText
      positiveButton.setOnClickListener {
        confirmListener.onClick(it)
        dismiss()
      }
      negativeButton.setOnClickListener {
        cancelListener?.onClick(it)
        dismiss()
      }
    }
  }

  fun setLeftButton(str: String, listener: View.OnClickListener) {
    cancelText = str
    confirmListener = listener
  }

  fun setContentClickListener(listener: View.OnClickListener) {
    contentClickListener = listener
  }

  fun setRightButton(str: String, listener: View.OnClickListener) {
    confirmText = str
    cancelListener = listener
  }

  /**
   * An empty msg or subMsg hides its view when onCreate runs.
   */
  fun setMessage(msg: CharSequence, subMsg: CharSequence) {
    this.message = msg
    this.subMessage = subMsg
  }

  fun setDismissOnContentClick(dismiss: Boolean) {
    this.dismissOnContentClick = dismiss
  }

  companion object {
    fun create(context: Context) = IxviLinTipDialog(context)
  }
}
