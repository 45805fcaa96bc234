/*
 * Holds the settings collected by CustomPopup.Builder and writes them onto a CustomPopup in apply.
 * The canceledOnTouchOutside flag picks between two touch setups. One uses the caller's focus and
 * outside-touch flags together with a background drawable. The other forces focus, lets only the
 * back key dismiss, and swallows touches outside the content.
 */
package com.valdanor.im.uikit.widget.popup

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.transition.Transition
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes

/**
 * 透传popup工具类
 */
class PopupParams {

    internal var inputMethodMode = 0
    /**
     * -1 asks PopupWindow for its default animation; apply always assigns this value.
     */
    @StyleRes
    internal var animationStyle = -1
    internal var softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED

    internal var width = ViewGroup.LayoutParams.WRAP_CONTENT
    internal var height = ViewGroup.LayoutParams.WRAP_CONTENT

    internal var focusable = true
    internal var outsideTouchable = true
    /**
     * When false, apply ignores the focusable and outsideTouchable values.
     */
    internal var canceledOnTouchOutside = true

    /**
     * content view of popupWindow
     */
    internal var contentView: View? = null

    internal var dimView: ViewGroup? = null
    internal var backgroundDimEnabled = false

    @ColorInt
    internal var dimColor = Color.BLACK
    internal var dimAlpha = CustomPopup.DEFAULT_ALPHA

    internal var enterTransition: Transition? = null
    internal var exitTransition: Transition? = null
    internal var onDismissListener: PopupWindow.OnDismissListener? = null

    /**
     * apply parameters for popupWindow
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    fun apply(popupWindow: CustomPopup) {
        // Must be non-null here; Builder.checkParams sets it before apply runs.
        popupWindow.contentView = contentView

        popupWindow.setWidth(width)
        popupWindow.setHeight(height)
        if (canceledOnTouchOutside) {
            popupWindow.isFocusable = focusable
            popupWindow.isOutsideTouchable = outsideTouchable
            // The color int has a zero alpha byte, so this background draws nothing visible.
            popupWindow.setBackgroundDrawable(ColorDrawable(0X000000))
        } else {
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = false
            popupWindow.setBackgroundDrawable(null)
            // The content view is made focusable so it receives key events; the back key dismisses
            // the popup, and the listener returns false so the event is not marked handled.
            popupWindow.contentView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss()
                    }
                    false
                }
            }.also { contentView ->
                var measuredWidth = contentView.width
                var measureHeight = contentView.height

                // Before layout the size is usually 0, so the code falls back to an unspecified
                // measure; e.g. a view measuring 300 by 200 gives the interceptor bounds of 300 by
                // 200.
                if (contentView.width <= 0 || contentView.height <= 0) {
                    popupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    if (measuredWidth <= 0) {
                        measuredWidth = popupWindow.contentView.measuredWidth
                    }
                    if (measureHeight <= 0) {
                        measureHeight = popupWindow.contentView.measuredHeight
                    }
                }

                // Returning true consumes a touch so the window does not act on it. With bounds of
                // 300 by 200, a down at x = 320 or y = -5 is consumed, as is every ACTION_OUTSIDE,
                // while touches inside pass through.
                popupWindow.setTouchInterceptor(View.OnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            return@OnTouchListener event.x < 0 || event.x >= measuredWidth || event.y < 0 || event.y >= measureHeight
                        }
                        MotionEvent.ACTION_OUTSIDE -> {
                            return@OnTouchListener true
                        }
                        else -> {
                            return@OnTouchListener false
                        }
                    }
                })
            }
        }

        popupWindow.animationStyle = animationStyle

        // Transitions are set only when given, so PopupWindow keeps its own values otherwise.
        if (enterTransition != null)
            popupWindow.enterTransition = enterTransition

        if (exitTransition != null)
            popupWindow.exitTransition = exitTransition

        popupWindow.inputMethodMode = inputMethodMode
        popupWindow.softInputMode = softInputMode

        popupWindow.backgroundDimEnabled = backgroundDimEnabled
        popupWindow.dimColor = dimColor
        popupWindow.dimAlpha = dimAlpha
        // When dimView is null, CustomPopup uses the activity's root view at show time.
        popupWindow.dimView = dimView
        popupWindow.onDismissListener = onDismissListener
    }
}
