/*
 * A group-buying header that inflates its layout into itself, binds it, and pushes two child views
 * down by fixed dp offsets plus the status-bar height. Clipping is turned off on the header
 * itself. Callers fill it through setters that load images with Glide, set text, attach click
 * listeners and toggle sections. Several setters hide their whole section when given null or empty
 * input. The binding is the only state the view holds.
 */
package com.xm.kuaituantuan.groupbuy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.RoundSquareTransform
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.pinduoduo.glide.GlideUtils
import ui.binding.OrderItemBinding
import app.ui2.DisplayAdapter

class UserGroupBuyHeader : FrameLayout {

    /**
     * Assigned in initView, which each constructor calls, so setters can use it once construction
     * finishes.
     */
    private lateinit var binding: OrderItemBinding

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
        // Inflates with this as root, so bind(this) below finds the layout's child views inside
        // this header.
        View.inflate(context, GroupBuyLayouts.userGroupBuyHeader, this)
        clipChildren = false
        clipToPadding = false
        binding = OrderItemBinding.bind(this)

        // Despite its name, this holds the whole top margin: 146dp in pixels plus the status-bar
        // height.
        val statusBarHeight = DisplayAdapter.dpToPx(146f) + DisplayAdapter.getStatusBarHeight()
        (binding.frame2.layoutParams as LayoutParams).apply {
            setMargins(0, statusBarHeight, 0, 0)
        }

        (binding.drawableText1.layoutParams as? MarginLayoutParams)?.apply {
            // The cast above is a soft cast, so when drawableText1 lacks margin params this offset
            // is skipped.
            topMargin = DisplayAdapter.dpToPx(98f) + DisplayAdapter.getStatusBarHeight()
        }
    }

    fun loadAvatar(url: String?) {
        // Corners are rounded with a 3dp radius converted to pixels.
        GlideUtils.with(context)
            .load(url)
            .transform(RoundSquareTransform(context, DisplayAdapter.dpToPxFloat(3f)))
            .into(binding.icon1)
    }

    fun loadCover(url: String?) {
        GlideUtils.with(context)
            .load(url)
            .into(binding.icon2)
    }

    fun setActionButton(isGroupUser: Boolean, onClick: View.OnClickListener) {
        binding.drawableText1.isVisible = isGroupUser
        // The listener is attached even when the button is hidden for non-group users.
        binding.drawableText1.setOnClickListener(onClick)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Diagnostic message is built but not emitted.
        "header content top margin ${((binding.frame2.layoutParams as? MarginLayoutParams)?.topMargin)?:0}"
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Diagnostic message is built but not emitted.
        "header content top margin ${((binding.frame2.layoutParams as? MarginLayoutParams)?.topMargin)?:0}"
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setCaptLevel(level: Int?) {
        // Null hides the whole row; otherwise the level is formatted into the string resource,
        // e.g. 3 is substituted into captLevelText.
        if (level == null) {
            binding.includeBody.rootLayout.gone()
        } else {
            binding.includeBody.rootLayout.visible()
            binding.includeBody.drawableText.text =
                ResourceUtils.getString(StringRes.captLevelText, level)
        }
    }

    fun setIxviLinVisible(show: Boolean) {
        // Looked up by id on each call rather than through the binding, so the inflated layout
        // must contain that id.
        findViewById<View>(R.id.gb_header_help_sell_tag).isVisible = show
    }

    fun setBadgeVisible(show: Boolean) {
        binding.bodyLayout.isVisible = show
    }

    fun setGoCircleListener(onClick: View.OnClickListener) {
        binding.drawableText3.setOnClickListener(onClick)
    }

    fun setGoKttListener(onClick: View.OnClickListener) {
        binding.drawableText4.setOnClickListener(onClick)
    }

    fun setGoShareListener(onClick: View.OnClickListener) {
        binding.drawableText5.setOnClickListener(onClick)
    }


    fun setGroupInfo1(text: String?) {
        binding.text1.text = text
    }

    fun setGroupInfo2(text: String?) {
        binding.text2.text = text
    }

    fun setGroupNote(note: CharSequence?) {
        // Null or empty hides the note frame; text4 keeps its previous text while hidden.
        if (note.isNullOrEmpty()) {
            binding.frame1.gone()
        } else {
            binding.frame1.visible()
            binding.text4.text = note
        }
    }

    fun setLocation(location: String?) {
        // An empty location hides the view and returns before any text is set.
        if (location.isNullOrEmpty()) {
            binding.drawableText2.gone()
            return
        }
        binding.drawableText2.visible()
        binding.drawableText2.text = location
    }

    fun setName(name: String?) {
        binding.text3.text = name
    }

    companion object {

    }
}
