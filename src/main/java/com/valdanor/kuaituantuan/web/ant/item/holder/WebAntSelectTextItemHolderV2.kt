/*
 * Shows a text item in an editable text area with a selection toggle and a live character count
 * capped at 1500. initViews sets up the editor: a click makes it focusable, touches keep the
 * parent from stealing scroll gestures, and this holder listens for text changes. bindData stores
 * the item, fills the views through updateContent, copies the item's selected LiveData onto the
 * toggle's selected state, and enables the toggle only for non-blank text. Each edit is written
 * back into the bound item and redraws the count, and the length decides the toggle's activated
 * state, which is separate from its selected state.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.web.ant.TextItem
import com.valdanor.kuaituantuan.web.ant.WebAntResId

class WebAntSelectTextItemHolderV2(itemView: View) : BaseViewHolder<TextItem>(itemView),
    TextWatcher {
    private lateinit var selectCb: ImageView
    private lateinit var countTv: TextView
    private lateinit var contentEt: EditText
    private lateinit var emptyFl: View
    private var boundData: TextItem? = null

    override fun initViews() {
        selectCb = itemView.findViewById(WebAntResId.select)
        countTv = itemView.findViewById(WebAntResId.textLength)
        contentEt = itemView.findViewById(WebAntResId.teContent)
        emptyFl = itemView.findViewById(WebAntResId.emptyTip)
        contentEt.apply {
            setOnClickListener { onContentClick(it) }
            movementMethod = ScrollingMovementMethod.getInstance()
            setOnTouchListener { v, event -> v.onContentTouch(event) }
            addTextChangedListener(this@WebAntSelectTextItemHolderV2)
        }
    }

    override fun bindData(data: TextItem) {
        // Must be set before updateContent, because setText there fires afterTextChanged, which
        // writes into boundData.
        boundData = data
        updateContent(data)
        data.selected.observe(mLifecycleOwner) { state ->
            selectCb.isSelected = state
        }
        // Whether the toggle is clickable is decided once per bind, from the trimmed length at
        // that moment.
        if (getTextLength(data) > 0) {
            selectCb.setOnClickListener { view ->
                onSelectClick(data, view)
            }
        } else {
            selectCb.setOnClickListener(null)
        }
    }

    /**
     * Counts characters after trimming, so "  ab " gives 2 and a null text gives 0.
     */
    private fun getTextLength(item: TextItem): Int {
        val text = item.text ?: return 0
        return text.trim().length
    }

    /**
     * Uses the activated flag, leaving the selected flag to the LiveData observer in bindData.
     */
    private fun setSelectedState(selected: Boolean) {
        selectCb.isActivated = selected
    }

    /**
     * Picks one of three layouts by trimmed length: 0 shows the empty tip and deactivates the
     * toggle, 1 to 1500 shows the text and activates it, and more than 1500 (for example 1501)
     * shows the text but deactivates it.
     */
    private fun updateContent(item: TextItem) {
        val textLength = getTextLength(item)
        if (textLength == 0) {
            contentEt.isVisible = false
            emptyFl.isVisible = true
            setSelectedState(false)
        } else if (textLength <= 1500) {
            contentEt.isVisible = true
            emptyFl.isVisible = false
            contentEt.setText(item.text)
            setSelectedState(true)
        } else {
            contentEt.isVisible = true
            emptyFl.isVisible = false
            contentEt.setText(item.text ?: "")
            setSelectedState(false)
        }
    }

    private fun onContentClick(view: View) {
        contentEt.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            // Request focus once the view has become focusable
            postDelayed({
                requestContentFocus()
            }, 100)
        }
    }

    private fun requestContentFocus() {
        contentEt.requestFocus()
    }

    private fun onSelectClick(data: TextItem, view: View) {
        invokeListener(data)
    }

    // Keeps the parent from intercepting the gesture so the text area can scroll itself
    private fun View.onContentTouch(event: MotionEvent): Boolean {
        if (this == contentEt) {
            parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false lets the EditText still handle the touch itself, so scrolling and cursor
        // placement keep working.
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        // Stores the untrimmed text, while the count below uses the trimmed length.
        boundData?.text = text
        val length = text.trim().length
        // Example: "  hello " gives 5, which draws a grey "5/1500" and activates the toggle, while
        // 1600 characters draw a red count and deactivate it.
        val withinLimit = length <= 1500
        val countColor = if (withinLimit) {
            "#58595B"
        } else {
            "#FA5151"
        }
        val builder =
            "<font color=$countColor>$length</font><font color=#58595B>/1500</font>"
        countTv.text = Html.fromHtml(builder)
        setSelectedState(withinLimit && length > 0)
    }
}
