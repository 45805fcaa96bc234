/*
 * Stand-in for com.hyy.highlightpro.HighlightPro, the guide-overlay library that no registry
 * serves. It covers the fragment's window with a tinted mask and shows each step's tips layout
 * beside the view the step names; a tap on the mask moves to the next step, and after the last
 * one the overlay closes and the dismiss callback runs.
 */
package com.hyy.highlightpro

import android.graphics.Rect
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import highlight.HighlightConstraint
import highlight.HighlightOptions

class HighlightPro private constructor(private val fragment: Fragment) {

    private val steps = mutableListOf<() -> HighlightOptions>()
    private var maskColor = 0x99000000.toInt()
    private var showCallback: ((Int) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var maskClickCallback: ((View) -> Unit)? = null
    private var interceptBack = false
    private var mask: FrameLayout? = null
    private var index = -1

    fun setHighlightParameter(parameter: () -> HighlightOptions): HighlightPro {
        steps.add(parameter)
        return this
    }

    fun setBackgroundColor(color: Int): HighlightPro {
        maskColor = color
        return this
    }

    fun setOnShowCallback(callback: (Int) -> Unit): HighlightPro {
        showCallback = callback
        return this
    }

    fun setOnDismissCallback(callback: () -> Unit): HighlightPro {
        dismissCallback = callback
        return this
    }

    fun setOnMaskViewClickCallback(callback: (View) -> Unit): HighlightPro {
        maskClickCallback = callback
        return this
    }

    fun interceptBackPressed(intercept: Boolean): HighlightPro {
        interceptBack = intercept
        return this
    }

    fun show() {
        if (mask != null || steps.isEmpty()) return
        val root = fragment.activity?.window?.decorView as? ViewGroup ?: return
        val overlay = FrameLayout(root.context).apply {
            setBackgroundColor(maskColor)
            isClickable = true
            setOnClickListener { view ->
                maskClickCallback?.invoke(view)
                nextStep()
            }
            if (interceptBack) {
                isFocusableInTouchMode = true
                setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            }
        }
        root.addView(
            overlay,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        if (interceptBack) overlay.requestFocus()
        mask = overlay
        index = -1
        nextStep()
    }

    fun dismiss() {
        val overlay = mask ?: return
        mask = null
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        dismissCallback?.invoke()
    }

    private fun nextStep() {
        index++
        if (index >= steps.size) {
            dismiss()
            return
        }
        showStep(steps[index]())
        showCallback?.invoke(index)
    }

    private fun showStep(options: HighlightOptions) {
        val overlay = mask ?: return
        overlay.removeAllViews()
        if (options.viewId == View.NO_ID) return
        val tips = LayoutInflater.from(overlay.context).inflate(options.viewId, overlay, false)
        tips.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val anchor = options.anchorView ?: fragment.view?.findViewById(options.highlightViewId)
        if (anchor != null) {
            val target = rectInOverlay(anchor, overlay)
            options.rect.set(target.left.toFloat(), target.top.toFloat(), target.right.toFloat(), target.bottom.toFloat())
            var x = target.left
            var y = target.bottom
            options.constraints.forEach {
                when (it) {
                    HighlightConstraint.Top -> y = target.top - tips.measuredHeight
                    HighlightConstraint.Bottom -> y = target.bottom
                    HighlightConstraint.Start, HighlightConstraint.Left -> x = target.left
                    HighlightConstraint.End, HighlightConstraint.Right -> x = target.right - tips.measuredWidth
                    HighlightConstraint.CenterHorizontal -> x = target.centerX() - tips.measuredWidth / 2
                    HighlightConstraint.CenterVertical -> y = target.centerY() - tips.measuredHeight / 2
                }
            }
            params.leftMargin = maxOf(0, x)
            params.topMargin = maxOf(0, y)
        }
        overlay.addView(tips, params)
    }

    private fun rectInOverlay(view: View, overlay: View): Rect {
        val viewLocation = IntArray(2)
        val overlayLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        overlay.getLocationInWindow(overlayLocation)
        val left = viewLocation[0] - overlayLocation[0]
        val top = viewLocation[1] - overlayLocation[1]
        return Rect(left, top, left + view.width, top + view.height)
    }

    companion object {
        fun with(fragment: Fragment): HighlightPro = HighlightPro(fragment)
    }
}
