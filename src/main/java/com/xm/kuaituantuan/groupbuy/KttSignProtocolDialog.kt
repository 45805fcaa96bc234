/*
 * Shows a dialog that asks the user to sign a protocol. The constructor sets the layout, and then
 * onCreate binds the card view and builds the body text from five string resources. In that text
 * the second piece is a tappable link that routes to resp's protocol URL, and the fifth piece is
 * red. Tapping the image only closes the dialog. Tapping the title text hands the tap to
 * signListener and then closes the dialog, so what signing does is up to the caller.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.data.service.QueryProtocolByTypeResp
import com.valdanor.router.Router
import ui.binding.ImageCardBinding

/**
 * 协议签署弹窗
 */
class KttSignProtocolDialog(
    context: Context,
    private val resp: QueryProtocolByTypeResp,
    private val signListener: View.OnClickListener
) : SafeDialog(context) {
    /**
     * Assigned only in initView, and only when the layout has a card_view; setupView reads it
     * right away, so initView has to run first.
     */
    private lateinit var mBinding: ImageCardBinding

    init {
        setContentView(R.layout.ktt_dialog_sign_protocol)
    }

    private fun initView() {
        findViewById<View>(R.id.card_view)?.let {
            mBinding = ImageCardBinding.bind(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setupView()
    }

    private fun setupView() {
        mBinding.image.setOnClickListener {
            dismiss()
        }

        val builder = SpannableStringBuilder()
        builder.append(ResourceUtils.getString(R.string.ktt_star_sign_protocol_1))
        // Link start is the text length after the first piece: if that piece has 5 characters and
        // the second has 4, the link covers offsets 5 up to 9.
        val start1 = builder.length
        builder.append(ResourceUtils.getString(R.string.ktt_star_sign_protocol_2))
        // EXCLUSIVE_EXCLUSIVE keeps the span on the second piece alone, so text appended later is
        // not pulled into the link.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Router.build(resp.protocolUrl ?: "").go(context)
            }

            // Replaces the default link look with the ktt_text_bf202b color and an underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResourceUtils.getColor(R.color.ktt_text_bf202b)
                ds.isUnderlineText = true
            }
        }, start1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(ResourceUtils.getString(R.string.ktt_star_sign_protocol_3))
        builder.append(ResourceUtils.getString(R.string.ktt_star_sign_protocol_4))
        // Taken after pieces three and four are appended, so only the fifth piece gets the red
        // span.
        val start3 = builder.length
        builder.append(ResourceUtils.getString(R.string.ktt_star_sign_protocol_5))
        builder.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.ktt_ff2929)),
            start3,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
        // taps.
        mBinding.subText.movementMethod = LinkMovementMethod.getInstance()
        mBinding.subText.text = builder

        mBinding.titleText.setOnClickListener {
            Log.i(TAG, "mActionTv clicked")
            // The listener receives titleText as its view and runs before dismiss, while the
            // dialog is still showing.
            signListener.onClick(mBinding.titleText)
            dismiss()
        }
    }

    companion object {
        private const val TAG = "KttSignProtocolDialog"
    }

}
