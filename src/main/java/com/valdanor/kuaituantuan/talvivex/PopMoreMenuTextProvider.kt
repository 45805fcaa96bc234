/*
 * Builds a new menu text view on each call: 14sp, centred, full width and 42dp tall after dpToPx
 * conversion.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

class PopMoreMenuTextProvider(val context: Context) : () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextColor(context.getColor(ColorDrawableRes.menuTextColor))
            textSize = 14f
            textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            gravity = Gravity.CENTER
            // LinearLayout params mean the views are meant for a LinearLayout parent.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                TalviVexCommon.dpToPx(42f)
            )

        }
    }

}
