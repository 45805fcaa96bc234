/*
 * A white toolbar with its own inflated title layout whose background and title fade in as the
 * page scrolls. applyScrollAlpha turns a scroll progress into one clamped alpha. That alpha drives
 * the background, the title text and the back icon's offset, and the icon background fades the
 * other way. onMeasure fixes the height to 44dp plus the status bar.
 */
package com.xm.kuaituantuan.groupbuy.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import ui.binding.ItemTextBinding
import app.ui2.DisplayAdapter

class UserTitleBar : Toolbar {

    private lateinit var binding: ItemTextBinding
    /**
     * A negative pixel offset, so the back icon slides left as the alpha rises.
     */
    private val titleOffset = DisplayAdapter.dpToPx(-7f)

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        View.inflate(context, GroupBuyLayouts.userTitleBar, this)

        binding = ItemTextBinding.bind(this)

        // Sets a background drawable; applyScrollAlpha later changes that drawable's alpha.
        setBackgroundColor(Color.WHITE)
    }

    fun setBackPress(onClick: OnClickListener) {
        binding.iconView.setOnClickListener(onClick)
    }

    fun setUserTitle(title: CharSequence?) {
        binding.textView.text = title
    }

    fun applyScrollAlpha(scrollProgress: Float) {
        var fixedAlpha = scrollProgress
        // Shifted by 0.2, then clamped to [0,1]: 0.5 gives 0.3, anything up to 0.2 gives 0, and
        // anything from 1.2 gives 1.
        fixedAlpha -= 0.2f
        fixedAlpha = when {
            fixedAlpha > 1f -> 1f
            fixedAlpha < 0f -> 0f
            else -> fixedAlpha
        }

        // For 0.3, 255 * 0.3 = 76.5 truncates to 76, so the icon background below gets 179.
        val targetBgAlpha = (255 * fixedAlpha).toInt()
        background.alpha = targetBgAlpha

        binding.textView.alpha = fixedAlpha

        binding.iconView.translationX = fixedAlpha * titleOffset
        binding.iconView.background.alpha = 255 - targetBgAlpha
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val barHeight = DisplayAdapter.getStatusBarHeight()
        // EXACTLY ignores the parent's height constraint.
        val heightSpec = MeasureSpec.makeMeasureSpec(
            DisplayAdapter.dpToPx(44f) + barHeight,
            MeasureSpec.EXACTLY
        )

        // Top padding is 4dp less than the status-bar height.
        setPadding(0, barHeight-DisplayAdapter.dpToPx(4f), 0, 0)

        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    companion object

}
