/*
 * Shows and edits a text block for the web ant selection list, with a character counter and a
 * select icon tied to a TextState. setTextData stores the state, fills the EditText or shows the
 * empty layout, and observes the selected state so the icon mirrors it. While the holder is
 * attached to the RecyclerView it listens for edits. Each edit writes the text back through
 * updateText, recolors the counter against the 1500-character limit, and activates the icon only
 * for non-empty text within that limit. Touches in the EditText keep the parent list from
 * intercepting until the finger lifts, so drags scroll the text.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.graphics.Rect
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.TextState
import com.valdanor.kuaituantuan.widget.list.ItemHolder
import com.valdanor.kuaituantuan.widget.list.expressive.ASpanItem
import databinding.WebAntSelectTextBinding
import listholder.BaseItemHolder
import decoration.HolderCallbacks
import screen.ScreenUtil

@ItemHolder(
    type = 20496,
    collectionTag = "ktt_default",
    viewInterface = WebAntSelectionTextViewHolder::class
)
@ASpanItem(spanDivisor = 1)
class WebAntSelectTextItemHolder(
    root: ViewGroup,
    private val viewType: Int
) : BaseItemHolder<WebAntSelectTextBinding>(
    binding = WebAntSelectTextBinding.inflate(LayoutInflater.from(root.context), root, false)
), WebAntSelectionTextViewHolder, HolderCallbacks, TextWatcher {

    /**
     * This is null until setTextData runs, and while it is null afterTextChanged skips the
     * write-back but still updates the counter.
     */
    private var mData: TextState? = null
    override fun getItemOffsets(
        outRect: Rect,
        currentPosition: Int,
        spanCount: Int,
        spanSize: Int,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Adds 12 dp below each text block and nothing on the other sides.
        outRect.set(0, 0, 0, ScreenUtil.dip2px(12f))
    }

    init {
        binding.etWebSelectionTextArea.setOnClickListener {
            binding.etWebSelectionTextArea.apply {
                // 如果焦点丢了，让EditText拿回焦点
                isFocusable = true
                isFocusableInTouchMode = true
                postDelayed({
                    requestFocus()
                }, 100)

            }
        }
        binding.etWebSelectionTextArea.movementMethod = ScrollingMovementMethod.getInstance()
        // Asks the parent not to intercept from the first event until ACTION_UP, so drags scroll
        // the text through ScrollingMovementMethod and not the list. Returning false lets the
        // EditText still handle the touch.
        binding.etWebSelectionTextArea.setOnTouchListener { view: View, event: MotionEvent ->
            if (view == binding.etWebSelectionTextArea) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        binding.ivWebSelectionTextSelectIcon.setOnClickListener {
            // Reports the opposite of the current selected flag. The icon itself changes only when
            // selectedState emits.
            trackEvent(it, ResourceIds.selectText, !it.isSelected)
        }
    }


    override fun setTextData(data: TextState?) {
        mData = data
        // If the watcher is already attached, setText inside updateTextState also runs
        // afterTextChanged, which writes the same text back and refreshes the counter. An empty
        // text skips setText, so the counter is left as it was.
        updateTextState()
        data?.selectedState()
            ?.observe(this, Observer {
                binding.ivWebSelectionTextSelectIcon.isSelected = it
            })
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Added here and removed on detach, so edits reach mData only while the holder is
        // attached, with one registration for each attach.
        binding.etWebSelectionTextArea.addTextChangedListener(this)
    }

    override fun onDetachedFromRecyclerView() {
        super.onDetachedFromRecyclerView()
        binding.etWebSelectionTextArea.removeTextChangedListener(this)
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    override fun afterTextChanged(s: Editable?) {
        // The untrimmed text is saved. Only the limit check and the counter use the trimmed
        // length.
        val text = s.toString()
        mData?.updateText(text)
        val length = text.trim().length

        val withinMaxTextLength =
            length <= 1500
        val countColor =
            if (withinMaxTextLength) "#58595B" else "#FA5151"

        // For 1600 characters this renders 1600 in #FA5151 followed by /1500 in #58595B.
        val countMsg =
            "<font color=$countColor>${text.trim().length}</font>" +
                "<font color=#58595B>/1500</font>"
        binding.tvWebSelectionTextCount.text = Html.fromHtml(countMsg)

        if (!withinMaxTextLength) {
            // Over the limit, a deselect event is sent unless the state is already false. A null
            // state also sends it.
            if (mData?.selectedState()?.value != false) {
                trackEvent(binding.etWebSelectionTextArea, ResourceIds.selectText, false)
            }
        }
        // The icon is active only for 1 to 1500 trimmed characters, and text made only of
        // whitespace counts as 0.
        setIconActivated(withinMaxTextLength && length > 0)
    }


    private fun getTextLength(): Int {
        // Missing text or text made only of whitespace gives 0.
        return mData?.text()?.trim()?.length ?: 0
    }

    private fun updateTextState() {
        val length = getTextLength()
        // Length 0 hides the editor and shows the empty layout. Over 1500 shows the text with the
        // icon deactivated, and anything else shows it with the icon activated.
        when {
            length == 0 -> {
                binding.etWebSelectionTextArea.visibility = View.GONE
                binding.layoutWebSelectionTextEmpty.emptyContainer.visibility = View.VISIBLE
                setIconActivated(false)
            }
            length > 1500 -> {
                binding.etWebSelectionTextArea.visibility = View.VISIBLE
                binding.layoutWebSelectionTextEmpty.emptyContainer.visibility = View.GONE
                binding.etWebSelectionTextArea.setText(mData?.text())
                setIconActivated(false)
            }
            else -> {
                binding.etWebSelectionTextArea.visibility = View.VISIBLE
                binding.layoutWebSelectionTextEmpty.emptyContainer.visibility = View.GONE
                binding.etWebSelectionTextArea.setText(mData?.text())
                setIconActivated(true)
            }
        }
    }

    private fun setIconActivated(isActivated: Boolean) {
        binding.ivWebSelectionTextSelectIcon.isActivated = isActivated
    }



}
