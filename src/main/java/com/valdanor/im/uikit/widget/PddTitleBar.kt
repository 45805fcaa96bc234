/*
 * Lays out a fixed-height toolbar as a custom ViewGroup with up to three LinearLayout children,
 * each created on first need: a horizontal row of buttons pinned to the left padding edge, another
 * pinned to the right, and a vertical title stack centered across the whole width. The public
 * setters and the addLeftButton/addRightButton overloads resolve resources, build text or image
 * buttons and insert them into the side rows. Title and subtitle text views appear only once
 * non-blank text arrives, and updateTitleTextViewAppearance sizes the title text. onMeasure has to
 * run before onLayout, because it measures both side rows first and then gives the title stack the
 * width that the wider side leaves free on both sides.
 */
package com.valdanor.im.uikit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.valdanor.im.uikit.R

import compat.ColorCompat

import kotlin.jvm.JvmOverloads
import kotlin.math.max

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that the view framework
 * calls when this view is inflated from XML or created in code.
 */
class PddTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Converts dp to px; every dp constant is multiplied by it and truncated with toInt, e.g. 10
     * dp at density 2.75 gives 27 px.
     */
    private val density = context.resources.displayMetrics.density

    /**
     * Set by getSubTitleView/getTitleView and cleared when customTitle is set; a non-null
     * subTitleTextView is what makes the title use the middle text size.
     */
    private var subTitleTextView: TextView? = null
    private var titleTextView: TextView? = null

    // Color.WHITE (-1) is treated as "not set": existing views are left unchanged
    @ColorInt
    var titleTextColor = Color.WHITE
        set(value) {
            field = value
            // White only skips views that already exist; getTitleView still reads this field, so a
            // title view created later is drawn in white.
            if (value != Color.WHITE) {
                titleTextView?.setTextColor(value)
            }
        }

    /**
     * Same white rule as titleTextColor, applied to the subtitle view.
     */
    @ColorInt
    var subtitleTextColor = Color.WHITE
        set(value) {
            field = value
            if (value != Color.WHITE) {
                subTitleTextView?.setTextColor(value)
            }
        }

    /**
     * Holds the button that setNavButton placed at index 0 of the left row, so that the next call
     * can remove it.
     */
    var navButton: View? = null
        private set
    var customTitle: View? = null
        set(value) {
            // Any value, including null, empties the title container and forgets the title and
            // subtitle views, so a later non-blank title or subtitle builds a new text view that
            // is appended after the custom view.
            field = value
            makeSureTitleContainerView().removeAllViews()
            titleTextView = null
            subTitleTextView = null
            // A view that already has layout params keeps them; otherwise it gets wrap-content
            // params.
            customTitle?.also { view ->
                makeSureTitleContainerView()
                    .addView(view, view.layoutParams ?: generateTitleViewAndSubTitleViewLp())
            }
        }

    private var leftContainerView: LinearLayout? = null
    private var rightContainerView: LinearLayout? = null
    private var titleContainerView: LinearLayout? = null

    /**
     * init applies this attribute last, so construction always sets a background: true gives the
     * drawable with a bottom divider, false a plain white ColorDrawable.
     */
    var showBottomDivider = true
        set(value) {
            field = value
            if (value) {
                background = ColorCompat.getDrawable(
                    context,
                    R.drawable.ui_bg_title_bar_with_bottom_divider
                )
            } else {
                background = ColorDrawable(ColorCompat.getColor(context, R.color.ui_color_white))
            }
        }

    var title: CharSequence? = null
        set(value) {
            field = value
            // Null or blank text is stored, but it neither creates a view nor clears text that is
            // already shown.
            if (!value.isNullOrBlank()) {
                getTitleView().text = field
            }
        }

    var subtitle: CharSequence? = null
        set(value) {
            field = value
            // Same rule as title: blank text leaves any existing subtitle view untouched.
            if (!value.isNullOrBlank()) {
                getSubTitleView().text = field
            }
        }

    init {
        // Only horizontal padding is set; onMeasure and onLayout use it to inset the side rows,
        // while the height is fixed.
        val paddingHorizontal = (TITLE_BAR_HORIZONTAL_PADDING * density).toInt()
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0)

        // Attributes go through the property setters, and recycle in finally releases the
        // TypedArray even if reading throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PddTitleBar)
        try {
            // Title is assigned before subtitle, so its view is added first and sits above the
            // subtitle in the vertical stack; the colors assigned next reach the views already
            // created, unless they are white.
            title = a.getText(R.styleable.PddTitleBar_title)
            titleTextColor =
                a.getColor(R.styleable.PddTitleBar_titleTextColor, ColorCompat.getColor(context, R.color.ui_text_color_primary))
            subtitle = a.getText(R.styleable.PddTitleBar_subtitle)
            subtitleTextColor =
                a.getColor(R.styleable.PddTitleBar_subtitleTextColor, ColorCompat.getColor(context, R.color.ui_text_color_primary))

            val navButtonDrawable =
                a.getDrawable(R.styleable.PddTitleBar_navButtonDrawable)
            val navButtonText = a.getText(R.styleable.PddTitleBar_navButtonText)
            // The nav button goes to index 0 of the left row; nothing is added when both
            // attributes are absent.
            setNavButton(navButtonText, navButtonDrawable)

            // -1 marks the attribute as absent; inflating with this view as root but not attaching
            // it lets the XML layout params be built, and the customTitle setter then discards any
            // title or subtitle views created above.
            val customLayoutId = a.getResourceId(R.styleable.PddTitleBar_titleLayout, -1)
            if (customLayoutId != -1) {
                LayoutInflater.from(context).inflate(customLayoutId, this, false)
                    .also { customTitle = it }
            }

            showBottomDivider = a.getBoolean(R.styleable.PddTitleBar_showBottomDivider, true)
        } finally {
            a.recycle()
        }
    }

    fun addLeftButton(
        @StringRes textResId: Int,
        @DrawableRes drawableResId: Int,
        index: Int = -1,
    ): View? {
        // A zero text id means no button, and null is returned; a zero drawable id only omits the
        // icon.
        if (textResId == 0) return null
        val text = context.getString(textResId)

        var drawable: Drawable? = null
        if (drawableResId != 0) {
            drawable = ColorCompat.getDrawable(context, drawableResId)
        }
        return addLeftButton(text, drawable, index)
    }

    fun addRightButton(
        @StringRes textResId: Int,
        @DrawableRes drawableResId: Int,
        index: Int = -1,
    ): View? {
        // Same resolution as the left-side overload, but the result lands in the right row.
        if (textResId == 0) return null
        val text = context.getString(textResId)

        var drawable: Drawable? = null
        if (drawableResId != 0) {
            drawable = ColorCompat.getDrawable(context, drawableResId)
        }
        return addRightButton(text, drawable, index)
    }

    /**
     * Positions are relative to this view: the left row starts at the left padding, the right row
     * ends at the right padding, and the title stack is centered on the full width. Each child is
     * centered vertically, e.g. a 126 px child in a 126 px bar gets top 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        leftContainerView?.also { view ->
            val viewWidth = view.measuredWidth
            val viewHeight = view.measuredHeight
            val top = (b - t - viewHeight) / 2
            val left = paddingLeft
            view.layout(left, top, left + viewWidth, top + viewHeight)
        }
        rightContainerView?.also { view ->
            val viewWidth = view.measuredWidth
            val viewHeight = view.measuredHeight
            val top = (b - t - viewHeight) / 2
            val left = r - l - paddingRight - viewWidth
            view.layout(left, top, left + viewWidth, top + viewHeight)
        }
        titleContainerView?.also { view ->
            val viewWidth = view.measuredWidth
            val viewHeight = view.measuredHeight
            val top = (b - t - viewHeight) / 2
            // With width 1080, padding 30 on each side, a 200 px left row and a 100 px right row,
            // onMeasure gives the title 1080 - 2*200 - 60 = 620 px, so left = (1080 - 620) / 2 =
            // 230, which is exactly the right edge of the left row.
            val left = (r - l - viewWidth) / 2
            view.layout(left, top, left + viewWidth, top + viewHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size recorded by super is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Every child is measured at exactly TITLE_BAR_HEIGHT dp, e.g. 42 dp at density 3 gives
        // 126 px, whatever height the parent offers.
        val heightSpec = MeasureSpec.makeMeasureSpec(
            (TITLE_BAR_HEIGHT * density).toInt(),
            MeasureSpec.EXACTLY
        )

        var leftWidth = 0
        leftContainerView?.also { view ->
            val heightSpec = heightSpec
            // When the offered width is bounded, the row's WRAP_CONTENT turns into an AT_MOST spec
            // equal to that width minus the horizontal padding.
            val widthSpec = getChildMeasureSpec(
                widthMeasureSpec,
                paddingLeft + paddingRight,
                view.layoutParams.width
            )
            view.measure(widthSpec, heightSpec)

            leftWidth = view.measuredWidth
        }

        var rightWidth = 0
        rightContainerView?.also { view ->
            val heightSpec = heightSpec
            val widthSpec = getChildMeasureSpec(
                widthMeasureSpec,
                paddingLeft + paddingRight,
                view.layoutParams.width
            )
            view.measure(widthSpec, heightSpec)

            rightWidth = view.measuredWidth
        }

        // The title is centered, so it gets the width left over by the wider side on both sides
        titleContainerView?.also { view ->
            val heightSpec = heightSpec
            val widthSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) - max(leftWidth, rightWidth) * 2 - paddingLeft - paddingRight,
                MeasureSpec.EXACTLY
            )
            view.measure(widthSpec, heightSpec)
        }

        setMeasuredDimension(widthMeasureSpec, heightSpec)
    }

    fun setNavButton(
        @StringRes navButtonTextId: Int = 0,
        @DrawableRes navButtonDrawableId: Int = 0,
    ): View? {
        // Zero ids mean no text or no drawable; when both are zero, setNavButton only removes the
        // current nav button and returns null.
        val navButtonText = if (navButtonTextId != 0) context.getText(navButtonTextId) else null
        val navButtonDrawable =
            if (navButtonDrawableId != 0) ColorCompat.getDrawable(context, navButtonDrawableId) else null
        return setNavButton(navButtonText, navButtonDrawable)
    }

    fun addLeftButton(
        text: CharSequence,
        drawable: Drawable? = null,
        index: Int = -1,
    ): View? {
        // Blank text returns null without creating a view. The drawable gets a square
        // TEXT_BUTTON_ICON_SIZE bounds, which setCompoundDrawables needs, and is drawn to the left
        // of the text.
        if (text.isNullOrBlank()) return null

        val view = getTextButtonView()
        view.text = text
        drawable?.also { d ->
            val buttonIconSize = (TEXT_BUTTON_ICON_SIZE * density).toInt()
            d.setBounds(0, 0, buttonIconSize, buttonIconSize)
            view.setCompoundDrawables(d, null, null, null)
        }
        addLeftView(view, index)

        return view
    }

    fun addRightButton(
        text: CharSequence,
        drawable: Drawable? = null,
        index: Int = -1,
    ): View? {
        // Mirror of the left-side version; the icon still sits at the left of the text.
        if (text.isNullOrBlank()) return null

        val view = getTextButtonView()
        view.text = text
        drawable?.also { d ->
            val buttonIconSize = (TEXT_BUTTON_ICON_SIZE * density).toInt()
            d.setBounds(0, 0, buttonIconSize, buttonIconSize)
            view.setCompoundDrawables(d, null, null, null)
        }
        addRightView(view, index)

        return view
    }

    fun setNavButton(navButtonText: CharSequence?, navButtonDrawable: Drawable?): View? {
        // Only one nav button exists at a time: the old one is removed from the left row before a
        // new one is built.
        navButton?.also { button ->
            leftContainerView?.removeView(button)
            navButton = null
        }
        // Text takes priority: non-blank text gives a text button with the drawable as its icon;
        // otherwise this condition leaves only a non-null drawable, which is shown as an image
        // button.
        if (navButtonDrawable != null || !navButtonText.isNullOrBlank()) {
            navButton = if (!navButtonText.isNullOrBlank()) {
                // Index 0 places the nav button ahead of any left buttons that were added earlier.
                addLeftButton(navButtonText, navButtonDrawable, 0)
            } else {
                addLeftButton(navButtonDrawable!!, 0)
            }
        }

        return navButton
    }

    fun addLeftButton(@DrawableRes drawableResId: Int, index: Int = -1): View? {
        // If the lookup yields null, no view is created and null is returned.
        val drawable = ColorCompat.getDrawable(context, drawableResId) ?: return null
        return addLeftButton(drawable, index)
    }

    fun addRightButton(@DrawableRes drawableResId: Int, index: Int = -1): View? {
        val drawable = ColorCompat.getDrawable(context, drawableResId) ?: return null
        return addRightButton(drawable, index)
    }

    /**
     * Image buttons are built whenever this overload is called, hence the non-null return type.
     */
    fun addLeftButton(drawable: Drawable, index: Int = -1): View {
        val view = getImageButtonView()
        view.setImageDrawable(drawable)
        addLeftView(view, index)

        return view
    }

    fun addRightButton(drawable: Drawable, index: Int = -1): View {
        val view = getImageButtonView()
        view.setImageDrawable(drawable)
        addRightView(view, index)

        return view
    }

    private fun addLeftView(view: View, index: Int = -1) {
        // Image buttons get a fixed IMAGE_BUTTON_ICON_SIZE square and text buttons wrap their
        // content; the right margin spaces each item from the next one, and index -1 appends.
        val lp: LinearLayout.LayoutParams = if (view is ImageView) {
            val buttonIconSize = (IMAGE_BUTTON_ICON_SIZE * density).toInt()
            LinearLayout.LayoutParams(buttonIconSize, buttonIconSize)
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        lp.rightMargin = (ICONS_MARGIN * density).toInt()
        makeSureLeftContainerView().addView(view, index, lp)
    }

    private fun addRightView(view: View, index: Int = -1) {
        val lp: LinearLayout.LayoutParams = if (view is ImageView) {
            val buttonIconSize = (IMAGE_BUTTON_ICON_SIZE * density).toInt()
            LinearLayout.LayoutParams(buttonIconSize, buttonIconSize)
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Right-row items are spaced by a left margin instead, mirroring addLeftView.
        lp.leftMargin = (ICONS_MARGIN * density).toInt()
        makeSureRightContainerView().addView(view, index, lp)
    }

    private fun getImageButtonView(): ImageView {
        return ImageView(context).apply {
            // FIT_XY stretches the drawable to fill the square set in addLeftView/addRightView,
            // ignoring its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    private fun getTextButtonView(): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            // A single line without font padding keeps text buttons compact inside the fixed bar
            // height; the text color comes from a color state list, so it can vary with the view's
            // state.
            setLines(1)

            includeFontPadding = false

            compoundDrawablePadding = (TEXT_BUTTON_ICON_DRAWABLE_PADDING * density).toInt()

            setTextColor(ColorCompat.getColorStateList(context, R.color.ui_text_state_color_primary))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.ui_text_size_normal))
        }
    }

    private fun getTitleView(): TextView {
        // Built on first use and then cached. It starts with the current titleTextColor, and once
        // cached, updateTitleTextViewAppearance picks its size.
        return titleTextView ?: kotlin.run {
            TextView(context).apply {
                gravity = Gravity.CENTER
                includeFontPadding = false
                setLines(1)
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(titleTextColor)

                val lp = generateTitleViewAndSubTitleViewLp()
                makeSureTitleContainerView().addView(this, lp)
            }.also {
                titleTextView = it
                updateTitleTextViewAppearance()
            }
        }
    }

    private fun getSubTitleView(): TextView {
        // The subtitle gets extra-small text and a top margin below the title; creating it
        // switches an existing title to the middle size.
        return subTitleTextView ?: kotlin.run {
            TextView(context).apply {
                gravity = Gravity.CENTER
                includeFontPadding = false
                setLines(1)
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(subtitleTextColor)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.ui_text_size_extra_small)
                )

                val lp = generateTitleViewAndSubTitleViewLp()
                lp.topMargin = (TITLE_SUBTITLE_MARGIN * density).toInt()
                makeSureTitleContainerView().addView(this, lp)
            }.also {
                subTitleTextView = it
                updateTitleTextViewAppearance()
            }
        }
    }

    private fun generateTitleViewAndSubTitleViewLp() = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Each container is created once and added to this ViewGroup; onLayout places them through
     * these fields, not by child order, so the order they are created in does not affect
     * placement.
     */
    private fun makeSureLeftContainerView(): LinearLayout {
        return leftContainerView ?: kotlin.run {
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                this@PddTitleBar.addView(
                    this,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }.also { leftContainerView = it }
        }
    }

    private fun makeSureRightContainerView(): LinearLayout {
        return rightContainerView ?: kotlin.run {
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                this@PddTitleBar.addView(
                    this,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }.also { rightContainerView = it }
        }
    }

    /**
     * onMeasure ignores these MATCH_PARENT params and measures the container with an exact
     * computed width.
     */
    private fun makeSureTitleContainerView(): LinearLayout {
        return titleContainerView ?: kotlin.run {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER

                this@PddTitleBar.addView(
                    this,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }.also { titleContainerView = it }
        }
    }

    /**
     * The title is large when alone and middle-sized when a subtitle view exists; this runs only
     * when either view is first created, so the size reflects the views present at that moment.
     */
    private fun updateTitleTextViewAppearance() {
        titleTextView?.also { tv ->
            if (subTitleTextView == null) {
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.ui_text_size_large)
                )
            } else {
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.ui_text_size_middle)
                )
            }
        }
    }

    /**
     * Sizes in dp; each use multiplies them by density.
     */
    companion object {
        const val TITLE_BAR_HEIGHT = 42

        const val TITLE_BAR_HORIZONTAL_PADDING = 10

        const val TEXT_BUTTON_ICON_SIZE = 19

        const val IMAGE_BUTTON_ICON_SIZE = 23

        const val TEXT_BUTTON_ICON_DRAWABLE_PADDING = 2

        const val TITLE_SUBTITLE_MARGIN = 5

        const val ICONS_MARGIN = 10
    }
}
