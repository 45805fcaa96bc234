/*
 * A LinearLayout inside an AppBarLayout whose floating children stay in view while the bar
 * scrolls. onMeasure records each child's cumulative height and sets the minimum height to the
 * floating children's total. An offset listener is added when attached to an AppBarLayout and
 * removed on detach. It uses those heights to give each floating child a top offset through a
 * ViewOffsetHelper kept in the child's tag. Children are drawn in reverse order, so earlier
 * children cover later ones.
 */
package com.valdanor.kuaituantuan.baseview.appbar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import com.google.android.material.appbar.AppBarLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.StyleableRes

import view.offset.ViewOffsetHelper

import app.resource.ViewTagKeys

class FloatLinearLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    //AppBar偏移监听
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    // 缓存所有子view累计的高度
    private var cumulativeHeights: SparseArray<Int>? = null
    // 记录子view累计高度，每次测量开始时清0
    private var totalChildHeight: Int = 0

    init {
        // 调整子view绘制的顺序，倒序，保证z轴的顺序，第一个子view在上面
        setChildrenDrawingOrderEnabled(true)
    }

    companion object {

        private const val TAG = "FloatLinearLayout"

        /**
         * Used by OffsetListener to reach this view's private state.
         */
        private fun getCumulativeHeights(view: FloatLinearLayout) = view.cumulativeHeights

        private fun getOffsetHelper(view: FloatLinearLayout, child: View) =
            view.getOrCreateOffsetHelper(child)
    }

    @Override
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 绑定appbar窗口监听，监听滑动的时候同步设置float item offset
        (parent as? AppBarLayout)?.let { availableParent ->
            ViewCompat.setFitsSystemWindows(this, ViewCompat.getFitsSystemWindows(availableParent))
            // One listener instance is kept, so the same object can be removed on detach.
            if (offsetListener == null) {
                offsetListener = OffsetListener()
            }
            PLog.d(TAG, "--------- onAttachedToWindow ---------")
            availableParent.addOnOffsetChangedListener(offsetListener)
            // Asks for insets again now that fitsSystemWindows matches the parent.
            ViewCompat.requestApplyInsets(this)
        }
    }

    @Override
    override fun onDetachedFromWindow() {
        if (offsetListener != null) {
            (parent as? AppBarLayout)?.let { availableParent ->
                PLog.d(TAG, "--------- onDetachedFromWindow ---------")
                availableParent.removeOnOffsetChangedListener(offsetListener)
            }
        }
        // Called last, so parent is still there for the removal above.
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        PLog.d(TAG, "--------- onDraw --------")
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        PLog.d(TAG, "--------- onLayout --------")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        totalChildHeight = 0
        // A fresh array sized to childCount replaces the old one on every measure.
        cumulativeHeights?.clear()
        cumulativeHeights = null
        cumulativeHeights = SparseArray(childCount)
        var topFloatHeight = 0
        PLog.d(TAG, "--------- onMeasure --------")
        // Heights 100, 50 and 200 give cumulative heights 100, 150 and 350. If the 50-pixel child
        // is floating, the minimum height becomes 50.
        for (i in 0.until(childCount)) {
            totalChildHeight += getChildAt(i).measuredHeight
            cumulativeHeights?.put(i, totalChildHeight)
            (getChildAt(i).layoutParams as? LayoutParams)?.let { parsedLayoutParams ->
                if (parsedLayoutParams.floating) {
                    topFloatHeight += getChildAt(i).measuredHeight
                }
            }
        }
        minimumHeight = topFloatHeight
    }

    @Override
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    @Override
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        // Other params types are converted through generateLayoutParams(p), where floating starts
        // false.
        return p is LayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams {
        return LayoutParams(p)
    }

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        // Reverses drawing: with 3 children, index 0 is drawn third, on top.
        return childCount - i - 1
    }

    private fun getOrCreateOffsetHelper(view: View): ViewOffsetHelper {
        // One helper per child is made on first use and cached in the view tag, so later offset
        // changes reuse it.
        return (view.getTag(ViewTagKeys.offsetHelperTag) as? ViewOffsetHelper) ?: kotlin.run {
            ViewOffsetHelper(view).also { view.setTag(ViewTagKeys.offsetHelperTag, it) }
        }
    }

    class LayoutParams : LinearLayout.LayoutParams {

        /**
         * Read from XML attributes only; the other constructors leave it false.
         */
        var floating = false

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            context?.obtainStyledAttributes(
                attrs,
                StyleableRes.floatLayoutParams
            )?.apply {
                floating = getBoolean(StyleableRes.floatLayoutParamsFloating, false)
                recycle()
            }
        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(p: ViewGroup.LayoutParams?) : super(p)
    }

    private inner class OffsetListener : AppBarLayout.OnOffsetChangedListener {

        /**
         * Runs on each AppBarLayout offset change and recomputes the offset of every floating
         * child.
         */
        override fun onOffsetChanged(abl: AppBarLayout?, verticalOffset: Int) {
            (0 until childCount).forEach { i ->
                val child: View = getChildAt(i)
                (child.layoutParams as? LayoutParams)?.let { parsedLayoutParams ->
                    if (parsedLayoutParams.floating) {
                        // Cumulative height minus the child's own height gives the total height of
                        // the children before it, which is its natural top. With no measure yet,
                        // this becomes 0 minus the height.
                        val floatStartHeight = (getCumulativeHeights(this@FloatLinearLayout)?.get(i)
                            ?: 0) - child.measuredHeight

                        if (floatStartHeight < 0) {
                            PLog.e(TAG, "Impossible!!! floatStartHeight=$floatStartHeight, i=$i")
                            // This return leaves onOffsetChanged, so the remaining children are
                            // not updated for this offset.
                            return
                        } else {
                            PLog.d(
                                TAG, "verticalOffset : $verticalOffset  " +
                                        "totalScrollRange : ${abl?.totalScrollRange}  " +
                                        "floatStartHeight : $floatStartHeight"
                            )
                            // How far this layout's top has scrolled above the AppBarLayout top.
                            val partScrollPos = -verticalOffset - top
                            PLog.d(
                                TAG, "mTopFloatViewMargins?.get($i) : ${
                                    getCumulativeHeights(this@FloatLinearLayout)
                                        ?.get(i)
                                }  child.measuredHeight : ${
                                    child.measuredHeight
                                }  -verticalOffset : ${-verticalOffset}  - top : ${-top}" +
                                        "   topAndBottomOffset :  ${maxOf(floatStartHeight, partScrollPos)}"
                            )
                            // The larger value keeps the child at its own place until the scroll
                            // reaches it, then follows the scroll distance. For example, with
                            // floatStartHeight 100 and top 0, offset -40 gives 100 and offset -180
                            // gives 180.
                            getOffsetHelper(this@FloatLinearLayout, child).let { offsetHelper ->
                                offsetHelper.setTopOffset(
                                    maxOf(floatStartHeight, partScrollPos)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
