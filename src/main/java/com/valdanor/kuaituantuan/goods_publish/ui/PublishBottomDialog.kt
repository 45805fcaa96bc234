/*
 * Presents a bottom sheet with a close icon and four action entries, and routes every action tap
 * to one listener supplied by the caller. The view binding is made in init from the content root,
 * and onCreate then attaches the click handlers. Each action handler drops rapid taps, passes the
 * tapped view to the listener and closes the sheet.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui2.CompatState
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import goods.publish.binding.FenveToSpecBinding

class PublishBottomDialog constructor(context: Context) : SafeBottomSheetDialog(context) {

    private var clickListener: View.OnClickListener? = null
    private var binding: FenveToSpecBinding? = null

    init {
        setContentView(FenveToLayouts.layoutPublishBottomDialog)
        // If the root id is absent, binding stays null and onCreate attaches no handlers.
        findViewById<View>(PublishViewIds.publishSpecRoot)?.let {
            binding = FenveToSpecBinding.bind(it)
        }
        window?.findViewById<View>(PublishViewIds.bottomSheetContainer)
            ?.setBackgroundResource(ColorRes2.dialogBackground)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding?.let { b ->
            b.imageView.setOnClickListener { v ->
                onDismissClicked(v)
            }
            b.firstTextView.setOnClickListener { v ->
                onFirstActionClicked(v)
            }
            b.secondTextView.setOnClickListener { v ->
                onSecondActionClicked(v)
            }
            // The third entry is hidden whenever CompatState reports isMatched, so its handler can
            // fire only in the other case.
            b.thirdTextView.visibility = if (CompatState.getInstance().isMatched) {
                View.GONE
            } else {
                View.VISIBLE
            }
            b.thirdTextView.setOnClickListener { v ->
                onThirdActionClicked(v)
            }
            b.fourthTextView.setOnClickListener { v ->
                onFourthActionClicked(v)
            }
        }
    }

    /**
     * Returns this for chaining. The handlers read clickListener at tap time, so it may be set
     * before or after show. With null, the actions only dismiss.
     */
    fun setActionListener(listener: View.OnClickListener?): PublishBottomDialog {
        this.clickListener = listener
        return this
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    private fun onFirstActionClicked(view: View) {
        // ClickThrottle decides whether a tap counts as rapid. A rapid tap is dropped entirely:
        // the listener is not called and the sheet stays open. The same check guards all four
        // actions.
        if (ClickThrottle.isRapidClick()) return
        clickListener?.onClick(view)
        dismiss()
    }

    private fun onSecondActionClicked(view: View) {
        if (ClickThrottle.isRapidClick()) return
        clickListener?.onClick(view)
        dismiss()
    }

    private fun onThirdActionClicked(view: View) {
        if (ClickThrottle.isRapidClick()) return
        clickListener?.onClick(view)
        dismiss()
    }

    private fun onFourthActionClicked(view: View) {
        if (ClickThrottle.isRapidClick()) return
        clickListener?.onClick(view)
        dismiss()
    }
}
