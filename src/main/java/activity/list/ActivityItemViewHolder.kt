/*
 * Shows one ActivityItem as a row with a thumbnail, a title, a minimum price formatted from fen to
 * yuan, and two editable start and end numbers whose text is written back into the item. bindData
 * detaches the previous watchers and fills both fields from the item. It then syncs the item
 * through updateStartNo and updateEndNo, and attaches fresh watchers that call the same methods
 * after every edit. The two watcher fields carry state between binds so that a recycled holder can
 * detach them.
 */
package activity.list

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.common.utils.WrapperUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.pinduoduo.glide.GlideUtils

class ActivityItemViewHolder(itemView: View) : BaseViewHolder<ActivityItem>(itemView) {

    private companion object {
        private const val TAG = "PushActivityListItemHolder"
    }

    private lateinit var activityImageView: ImageView
    private lateinit var activityTitleView: TextView
    private lateinit var minPriceView: TextView
    private lateinit var startNoContainer: View
    private lateinit var startNoEditText: EditText
    private lateinit var endNoContainer: View
    private lateinit var endNoEditText: EditText
    /**
     * Last watcher attached to the start field, kept so the next bindData can detach it; null
     * until the first bind.
     */
    private var startNoWatcher: TextWatcher? = null
    private var endNoWatcher: TextWatcher? = null

    override fun initViews() {
        activityImageView = findViewById(GroupBuyIds.iv_activity_pic)
        activityTitleView = findViewById(GroupBuyIds.tv_activity_title)
        minPriceView = findViewById(GroupBuyIds.tv_goods_min_price)
        startNoContainer = findViewById(GroupBuyIds.ll_start_activity_no)
        startNoEditText = findViewById(GroupBuyIds.et_start_no)
        endNoContainer = findViewById(GroupBuyIds.ll_end_activity_no)
        endNoEditText = findViewById(GroupBuyIds.et_end_no)
    }

    override fun bindData(data: ActivityItem) {
        GlideUtils.with(mContext)
                .load(data.activityInfo.thumb_url ?: "")
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(activityImageView)
        activityTitleView.text = data.activityInfo.title ?: ""
        // A missing minimum price is formatted as 0 fen.
        minPriceView.text = PriceFormatUtils.formatFenToYuanWithUnit(data.activityInfo.goods_min_price ?: 0L)

        // A recycled holder must stop writing into the item it was bound to before
        startNoWatcher?.let { startNoEditText.removeTextChangedListener(it) }
        endNoWatcher?.let { endNoEditText.removeTextChangedListener(it) }

        // A missing start number shows as "0", which updateStartNo then reads back into
        // startParticipateNo.
        startNoEditText.setText((data.activityInfo.start_participate_no ?: 0).toString())
        // Runs once before the watcher is attached, so the item reflects the new text even though
        // no edit has happened yet.
        updateStartNo(data)
        // Each bind creates a new watcher that captures this item, so edits write only into the
        // item currently bound.
        startNoEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateStartNo(data)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }.also { startNoWatcher = it })

        // The end text is set from the item before its watcher is attached; a null shows empty.
        endNoEditText.setText(data.endParticipateNo?.toString() ?: "")
        updateEndNo(data)
        endNoEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateEndNo(data)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }.also { endNoWatcher = it })

    }

    private fun updateEndNo(data: ActivityItem) {
        val endStr = endNoEditText.text.toString()
        Log.d(TAG, "afterTextChanged, endStr:$endStr")
        // Both an empty field and the unset placeholder string leave endParticipateNo null.
        if (TextUtils.isEmpty(endStr) || TextUtils.equals(endStr, ResourceUtils.getString(StringRes.end_no_unset))) {
            data.endParticipateNo = null
        } else {
            // Any other text is converted with WrapperUtils.convertInt, with 0 passed as the
            // fallback.
            data.endParticipateNo = WrapperUtils.convertInt(endNoEditText.text.toString(), 0)
        }
    }

    private fun updateStartNo(data: ActivityItem) {
        val startStr = startNoEditText.text.toString()
        Log.d(TAG, "afterTextChanged, startStr:$startStr")
        // Only the start field flags its container: selected while empty, cleared once it holds
        // text.
        if (TextUtils.isEmpty(startStr)) {
            data.startParticipateNo = null
            startNoContainer.isSelected = true
        } else {
            data.startParticipateNo = WrapperUtils.convertInt(startNoEditText.text.toString(), 0)
            startNoContainer.isSelected = false
        }
    }

}
