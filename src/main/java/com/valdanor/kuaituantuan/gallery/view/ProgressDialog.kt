/*
 * Shows a non-cancelable, untitled dialog on a transparent window, whose bar and counters follow
 * onProgress() calls. Its views are looked up in onCreate(), so they are null before that runs.
 */
package com.valdanor.kuaituantuan.gallery.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.saver.ProgressListener
import resids.IconResIds

class ProgressDialog(context: Context) : SafeDialog(context), ProgressListener {
    var leftView: View? = null
    var rightView: View? = null
    var leftText: TextView? = null
    var rightText: TextView? = null

    override fun onProgress(all: Int, now: Int) {
        val leftParams = LinearLayout.LayoutParams(leftView?.layoutParams)
        // Weights split the bar: all = 10 and now = 3 give weights 3 and 7, so the left view fills
        // 30%. Each new LayoutParams copies width and height and changes only the weight.
        leftParams.weight = now.toFloat()
        leftView?.layoutParams = leftParams

        val rightParams = LinearLayout.LayoutParams(rightView?.layoutParams)
        rightParams.weight = (all - now).toFloat()
        rightView?.layoutParams = rightParams

        leftText?.text = now.toString()
        rightText?.text = all.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView(), after which window features can no longer be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(IconResIds.iconTextId)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)

        leftView = findViewById(ProgressDialogIds.leftViewId)
        rightView = findViewById(ProgressDialogIds.rightViewId)
        leftText = findViewById(ProgressDialogIds.leftTextId)
        rightText = findViewById(ProgressDialogIds.rightTextId)
    }


    override fun dismiss() {
        // Exceptions from super.dismiss() are dropped, so dismiss() never throws to its caller.
        kotlin.runCatching {
            super.dismiss()
        }
    }
}
