/*
 * Builds one settings row from the preference_entry_view layout and styles it from the
 * PreferenceEntryView XML attributes when it is constructed. The row has a normal mode with an
 * arrow, a red point and an about image, and a check mode that shows an on/off switcher image
 * instead. The public setters and getters then change or read the child views directly, looking
 * each one up by id on every call. The switcher state lives only in the switcher property, and its
 * setter keeps the image in step with it.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.util.visible

class PreferenceEntryView constructor(
    context: Context,

    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * Every assignment swaps the switcher image between switcher_on and switcher_off, so the
     * stored flag and the image stay in step; the read itself only returns the stored flag.
     */
    var switcher : Boolean = false
        set(value) {
            field = value
            if (value) {
                findViewById<ImageView>(R.id.switcher)?.setImageResource(R.drawable.switcher_on)
            } else {
                findViewById<ImageView>(R.id.switcher)?.setImageResource(R.drawable.switcher_off)
            }
        }
    /**
     * Read once from XML in init and not changed afterwards; it picks which of the two containers
     * is shown.
     */
    private val checkMode: Boolean
    private val redPointEnable: Boolean

    init {
        // Reads with no default style attribute or resource, so only the XML attributes and the
        // theme supply values; ta must stay open until recycle at the end of init.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.PreferenceEntryView, 0, 0)
        // View.inflate with a parent attaches the layout to this view and returns that parent, so
        // view is this entry view itself.
        val view = View.inflate(context, R.layout.preference_entry_view, this)

        val leftImgView = findViewById<ImageView>(R.id.left_img)
        if (leftImgView != null) {
            // With no leftImgSrc the left image is removed from layout with GONE, so the title
            // moves to the start.
            val leftImgSrc: Drawable? = ta.getDrawable(R.styleable.PreferenceEntryView_leftImgSrc)
            if (null != leftImgSrc) {
                leftImgView.setImageDrawable(leftImgSrc)
            } else {
                leftImgView.visibility = View.GONE
            }
        }

        // A margin of 0 is treated as unset and leaves the layout's own margin; the cast requires
        // the left image to sit in a LinearLayout.
        val imgMarginEnd: Float = ta.getDimension(R.styleable.PreferenceEntryView_imgMarginEnd, 0f)
        if (imgMarginEnd != 0f) {
            val layoutParams = leftImgView.layoutParams
            (layoutParams as LinearLayout.LayoutParams).marginEnd = imgMarginEnd.toInt()
        }

        var tv: TextView? = findViewById(R.id.title)
        if (null != tv) {
            val title: String? = ta.getString(R.styleable.PreferenceEntryView_title)
            tv.text = title ?: ""
            val titleSize: Float = ta.getDimension(R.styleable.PreferenceEntryView_titleSize, 0f)
            // Sizes come back from getDimension already in pixels, so they are applied with
            // COMPLEX_UNIT_PX; 0 keeps the layout's size.
            if (titleSize != 0f) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            }
            val titleColor: Int = ta.getColor(
                R.styleable.PreferenceEntryView_titleColor,
                ResourceUtils.getColor(R.color.preference_title_color)
            )
            tv.setTextColor(titleColor)
            // An empty title uses INVISIBLE, not GONE, so the row keeps the title's space, whereas
            // an empty desc or title2 is removed with GONE.
            if (tv.text.isNullOrBlank()) {
                tv.visibility = View.INVISIBLE
            }
        }

        tv = findViewById(R.id.desc)
        if (null != tv) {
            val desc: String? = ta.getString(R.styleable.PreferenceEntryView_desc)
            tv.text = desc ?: ""
            val descSize: Float = ta.getDimension(R.styleable.PreferenceEntryView_descSize, 0f)
            if (descSize != 0f) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize)
            }
            if (tv.text.isNullOrBlank()) {
                tv.visibility = View.GONE
            }
        }

        tv = findViewById(R.id.tips)
        tv?.let {
            // Tips are hidden unless tipsEnable is true in XML.
            it.visibility = if (ta.getBoolean(R.styleable.PreferenceEntryView_tipsEnable, false)) View.VISIBLE else View.GONE
        }

        tv = findViewById(R.id.title2)
        if (null != tv) {
            val title2: String? = ta.getString(R.styleable.PreferenceEntryView_title2)
            tv.text = title2 ?: ""
            val title2Size: Float = ta.getDimension(R.styleable.PreferenceEntryView_title2Size, 0f)
            if (title2Size != 0f) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, title2Size)
            }
            val title2Color: Int = ta.getColor(
                R.styleable.PreferenceEntryView_title2Color,
                ResourceUtils.getColor(R.color.preference_title2_color)
            )
            tv.setTextColor(title2Color)
            if (tv.text.isNullOrBlank()) {
                tv.visibility = View.GONE
            }
        }

        var imgView: ImageView? = findViewById(R.id.arrow)
        if (null != imgView) {
            // Unlike the about image, the arrow defaults to visible when the attribute is absent.
            val arrowVisible: Boolean = ta.getBoolean(R.styleable.PreferenceEntryView_arrowVisible, true)
            imgView.visibility = if (arrowVisible) View.VISIBLE else View.GONE
            val arrowImgSrc: Drawable? = ta.getDrawable(R.styleable.PreferenceEntryView_arrowImgSrc)
            if (null != arrowImgSrc) {
                imgView.setImageDrawable(arrowImgSrc)
            }
        }

        imgView = findViewById(R.id.about_img)
        if (null != imgView) {
            val aboutImgVisible: Boolean = ta.getBoolean(R.styleable.PreferenceEntryView_aboutImgVisible, false)
            imgView.visibility = if (aboutImgVisible) View.VISIBLE else View.GONE
            val aboutImgSrc: Drawable? = ta.getDrawable(R.styleable.PreferenceEntryView_aboutImgSrc)
            if (null != aboutImgSrc) {
                imgView.setImageDrawable(aboutImgSrc)
            }
        }

        checkMode = ta.getBoolean(R.styleable.PreferenceEntryView_checkMode, false)
        if (checkMode) {
            findViewById<View>(R.id.normal_mode_container)?.visibility = View.GONE
            findViewById<View>(R.id.check_mode_container)?.visibility = View.VISIBLE
            // Going through the property setter puts the switcher_off image in place at start-up.
            switcher = false
        } else {
            findViewById<View>(R.id.normal_mode_container)?.visibility = View.VISIBLE
            findViewById<View>(R.id.check_mode_container)?.visibility = View.GONE
        }

        redPointEnable = ta.getBoolean(R.styleable.PreferenceEntryView_redPointEnable, false)
        // The red point is shown only when redPointEnable is true and the row is not in check
        // mode; every other combination hides it.
        if (redPointEnable) {
            if (!checkMode) {
                findViewById<ImageView>(R.id.red_point)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.red_point)?.visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.red_point)?.visibility = View.GONE
        }

        val viewBg = this.background
        if (viewBg == null) {
            // A view with no background from XML gets a white one.
            view.setBackgroundColor(Color.WHITE)
        } else {
            view.background = viewBg
        }

        // Must come after the last read from ta; any read after recycle is invalid.
        ta.recycle()
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.title)?.run {
            text = title ?: ""
            // Forces the title visible even when the new text is empty, which undoes the INVISIBLE
            // set in init.
            visibility = View.VISIBLE
        }
    }

    fun getTitle(): String {
        // When the layout has no title view, toString on the null result yields the text "null"
        // rather than an empty string.
        return findViewById<TextView>(R.id.title)?.text.toString()
    }

    fun setDesc(desc: String?) {
        findViewById<TextView>(R.id.desc)?.run {
            text = desc ?: ""
            // Forces the description visible even for empty text, undoing the GONE from init.
            visibility = View.VISIBLE
        }
    }

    fun setTitle2(title2: String?) {
        findViewById<TextView>(R.id.title2)?.run {
            text = title2 ?: ""
            visibility = View.VISIBLE
        }
    }

    fun getTitle2(): String {
        return findViewById<TextView>(R.id.title2)?.text.toString()
    }

    fun setTitle2Color(@ColorInt color: Int) {
        findViewById<TextView>(R.id.title2)?.apply {
            setTextColor(color)
        }
        findViewById<TextView>(R.id.title2)?.visible()
    }

    /**
     * Changes only the image; the switcher flag keeps its value, and the next assignment to
     * switcher puts its own image back.
     */
    fun setSwitcherBg(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.switcher)?.apply {
            setImageResource(resId)
        }
    }

    /**
     * Throws a NullPointerException if the layout has no about_img view.
     */
    fun getAboutImageView(): ImageView = findViewById<ImageView>(R.id.about_img)!!

    fun getSwitcherEnable(): Boolean {
        return switcher
    }

    fun toggleSwitcher() {
        // Assigns through the property, so the image is switched along with the flag.
        switcher = !getSwitcherEnable()
    }

    fun setRedPointEnable(enable: Boolean) {
        // Unlike init, this ignores check mode and can show the red point in either mode.
        if (enable) {
            findViewById<ImageView>(R.id.red_point)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.red_point)?.visibility = View.GONE
        }
    }

    fun setTipsEnable(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tips)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tips)?.visibility = View.GONE
        }
    }

    fun getTipsEnable(): Boolean {
        // The tips state is not stored anywhere; it is read back from the view's visibility, and a
        // missing tips view counts as disabled.
        return findViewById<TextView>(R.id.tips)?.visibility == View.VISIBLE
    }
}
