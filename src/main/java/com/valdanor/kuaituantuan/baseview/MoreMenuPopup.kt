/*
 * Builds a vertical menu of tappable 42dp text rows and shows it in a Balloon popup next to an
 * anchor view. addItem and addItemWithMargin append rows, add a 1dp divider before every row after
 * the first, and return this for chaining. show and showAligned detach the menu from any earlier
 * parent, wrap it in a new Balloon, cap its height from the child count and show it. Both cast the
 * context to Activity and log and swallow any exception. Only showAligned reports dismissal,
 * through dismissCallback.
 */
package com.valdanor.kuaituantuan.baseview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.ResultReceiver
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.skydoves.balloon.Balloon
import com.tencent.mars.xlog.PLog

/**
 *  更多页面的弹窗
 */
class MoreMenuPopup(private val context: Context, private val dismissCallback: ResultReceiver? = null) {

    /**
     * The same layout is reused by every show call, and each call resets its max height.
     */
    private val menuLayout = MaxHeightLinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }

    /**
     * This stays true until the first row is added. It decides whether a divider goes before a row
     * and whether addItemWithMargin applies its top margin.
     */
    private var firstItem: Boolean = true

    /**
     * Holds the Balloon built by the latest show or showAligned call.
     */
    private var balloon: Balloon? = null

    fun addItemWithMargin(title: CharSequence, firstItemMarginTop: Int, listener: View.OnClickListener): MoreMenuPopup {
        if (!firstItem) {
            menuLayout.addView(View(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(1))
                setBackgroundColor(0xFFF2F2F2.toInt())
            })
        }
        // The margin applies only to the first row, so calling this after other rows adds a row
        // with no top margin.
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(42)).apply {
            if (firstItem) this.topMargin = context.dpToPx(firstItemMarginTop)
            firstItem = false
        }.let { params ->

            menuLayout.addView(TextView(context).apply {
                layoutParams = params

                gravity = Gravity.CENTER
                text = title
                textSize = 14f
                setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorTextSecondary, null))
                setOnClickListener(listener)
            })
        }
        return this
    }

    fun addItem(title: CharSequence, listener: View.OnClickListener): MoreMenuPopup {
        if (!firstItem) {
            menuLayout.addView(View(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(1))
                setBackgroundColor(0xFFF2F2F2.toInt())
            })
        }
        firstItem = false

        menuLayout.addView(TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(42))
            gravity = Gravity.CENTER
            text = title
            textSize = 14f
            setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorTextSecondary, null))
            setOnClickListener(listener)
        })
        return this
    }

    fun show(anchor: View) {
        try {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val metrics = DisplayMetrics()

            (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)

            // A view can have only one parent, so the menu is removed from the previous Balloon's
            // container before a new Balloon is given it. Otherwise adding it again would throw.
            if (menuLayout.parent != null) {
                (menuLayout.parent as ViewGroup).removeView(menuLayout)
            }

            balloon = com.skydoves.balloon.Balloon.Builder(context)
                .setArrowSize(0)
                .setWidth(136)
                .setElevation(4)
                .setLayout(menuLayout)
                .setPadding(0)
                .setBackgroundColor(Color.TRANSPARENT)
                .apply {
                    // childCount counts dividers as well as rows, so three rows give 5 children
                    // and a cap of 5 * 42 + 26 = 236dp.
                    menuLayout.maxHeight = context.dpToPx(menuLayout.childCount * 42 + 26)
                }
                .build()

            // An anchor in the upper half gets the menu below it and any other anchor gets it
            // above. For example, with a 2000px-tall display, an anchor at y = 800 gets the menu
            // below.
            if (location[1] < metrics.heightPixels / 2) {
                menuLayout.setBackgroundResource(R.drawable.bg_more_menu_popup_top_arrow)
                balloon?.showAlignBottom(anchor)
            } else {
                menuLayout.setBackgroundResource(R.drawable.bg_more_menu_popup_bottom_arrow)
                balloon?.showAlignTop(anchor)
            }
        } catch (e: Exception) {
            PLog.i("MoreMenuPopup", e.message ?: "")
        }
    }

    /**
     * 指定任意类型
     */
    fun showAligned(anchor: View, width: Int, align: AlignType) {

        try {

            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val metrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)

            if (menuLayout.parent != null) {
                (menuLayout.parent as ViewGroup).removeView(menuLayout)
            }

            balloon = com.skydoves.balloon.Balloon.Builder(context)
                .setArrowSize(0)
                .setWidth(width)
                .setElevation(context.dpToPx(2))
                .setLayout(menuLayout)
                .setPadding(0)
                .setBackgroundColor(Color.TRANSPARENT)
                .apply {
                    // There is no extra 26dp here, so four rows and three dividers give 7 * 42 =
                    // 294dp.
                    menuLayout.maxHeight = context.dpToPx(menuLayout.childCount * 42)
                }
                .apply {
                    menuLayout.setBackgroundResource(R.drawable.bg_moremenu_popup_common)
                }
                .build()

            // For an align value other than these four, the Balloon is built but never shown.
            when (align) {
                AlignType.TOP -> {
                    balloon?.showAlignTop(anchor)
                }
                AlignType.BOTTOM -> {
                    balloon?.showAlignBottom(anchor)
                }
                AlignType.LEFT -> {
                    balloon?.showAlignLeft(anchor)
                }
                AlignType.RIGHT -> {
                    balloon?.showAlignRight(anchor)
                }
                else -> {
                }
            }

            // The listener sends result code 1 with no data when this Balloon is dismissed. It is
            // registered after the show call.
            balloon?.setOnBalloonDismissListener {
                dismissCallback?.send(1, null)
            }

        } catch (e: Exception) {
            PLog.i("MoreMenuPopup", e.message ?: "")
        }
    }


}
