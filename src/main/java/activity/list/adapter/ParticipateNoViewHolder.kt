/*
 * Binds a row with thumbnail, title, price and a text input for the item's start participate
 * number, and reports each edit of that input to the ResultReceiver. Because holders are recycled,
 * the active TextWatcher is kept in the input's tag, so the next bind can detach it before writing
 * new text. The new watcher is attached only after the text is set, so programmatic text never
 * reaches the receiver and only typed edits do.
 */
package activity.list.adapter

import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util.bundle.createBundle
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import ui.binding.SearchInputBinding

class ParticipateNoViewHolder(itemView: View) :
    BindingViewHolder<SearchInputBinding>(SearchInputBinding.bind(itemView)) {

    private val mBinding: SearchInputBinding = binding

    fun bindItem(activityItem: ActivityItem, position: Int, receiver: ResultReceiver?) {
        GlideUtils.clear(mBinding.avatar)
        activityItem.activityInfo.thumb_url?.let { url ->
            GlideUtils.with(itemView.context)
                .load(url)
                .placeHolder(R.drawable.placeholder)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mBinding.avatar)
        } ?: mBinding.avatar.setBackgroundResource(R.drawable.placeholder)

        mBinding.hint.text = activityItem.activityInfo.title

        // A null goods_min_price hides the label.
        activityItem.activityInfo.goods_min_price?.let {
            mBinding.label.visibility = View.VISIBLE
            val price = PriceFormatUtils.formatFenToYuan(it.toLong())
            mBinding.label.text = "\u00A5$price"
        } ?: run { mBinding.label.visibility = View.GONE }

        // drop the watcher left over from a previous bind before changing the text
        if (mBinding.input.tag is TextWatcher) {
            mBinding.input.removeTextChangedListener(mBinding.input.tag as TextWatcher)
        }

        // A null number shows an empty input. Otherwise the cursor is placed after the last digit,
        // so typing continues at the end.
        if (activityItem.startParticipateNo != null) {
            mBinding.input.setText(activityItem.startParticipateNo.toString())
            mBinding.input.setSelection(activityItem.startParticipateNo.toString().length)
        } else {
            mBinding.input.setText("")
        }

        // The watcher keeps the position given at this bind. Its tag entry lets the next bind
        // remove it.
        val watcher = ParticipateNoWatcher(receiver, position)
        mBinding.input.addTextChangedListener(watcher)
        mBinding.input.tag = watcher
    }

    private class ParticipateNoWatcher(
        private val receiver: ResultReceiver?, private val position: Int
    ) : TextWatcher {
        /**
         * Sends the whole text unparsed, including an empty string after the input is cleared.
         * Turning it into a number is left to the receiver.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) {
                return
            }
            val trim = editable.toString()
            receiver?.send(
                3, createBundle(
                    Pair("cur_item_input_participate_no", trim),
                    Pair("cur_operate_item_position", position),
                )
            )
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    }

}
