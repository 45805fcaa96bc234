/*
 * Binds one supplier row: shows the remark or nickname, avatar and payment type of a
 * MySupplierVolistItem and wires its clickable views. Tapping the urge-order text opens the
 * urge_order_detail route with the supplier's number, shown name and avatar. The payment type,
 * remark and unbind icon instead forward the item to the adapter's main, extra and anchor
 * listeners. Click handlers are reassigned on every bindData, so a recycled holder acts on the
 * item it currently shows.
 */
package pickerlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.bundle.createBundle
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.purchase.MySupplierVolistItem
import com.xm.kuaituantuan.purchase.PurchaseDialogHelper
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.invisible
import com.valdanor.kuaituantuan.baseview.util.setInvisibleIf
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router

class SupplierViewHolder(itemView: View) : BaseViewHolder<MySupplierVolistItem>(itemView) {
    lateinit var mAvatarIv: ImageView
    lateinit var mNicknameTv: TextView
    lateinit var mRemarkTv: TextView
    lateinit var mUrgeOrderTv: TextView
    lateinit var mPayTypeTv: TextView
    lateinit var mUnbindSupplierIv: ImageView

    override fun initViews() {
        mAvatarIv = findViewById(GroupBuyIds.iv_supplier_avatar)
        mUnbindSupplierIv = findViewById(GroupBuyIds.iv_unbind_supplier)
        mNicknameTv = findViewById(GroupBuyIds.tv_supplier_nickname)
        mRemarkTv = findViewById(GroupBuyIds.tv_supplier_remark)
        mUrgeOrderTv = findViewById(GroupBuyIds.tv_urge_order)
        mPayTypeTv = findViewById(GroupBuyIds.tv_pay_type)
    }

    override fun bindData(data: MySupplierVolistItem) {
        mRemarkTv.text = PurchaseDialogHelper.remarkOrNickName(data.remark, data.nickname)
        // This branch sets the final remark text: with no remark the nickname, or empty text, goes
        // into the remark view and the nickname view is hidden; with a remark the nickname view
        // shows the formatted nickname and is hidden when the nickname is null or empty.
        if(data.remark.isNullOrEmpty()) {
            mRemarkTv.text = data.nickname ?: ""
            mNicknameTv.invisible()
        } else {
            mRemarkTv.text = data.remark
            mNicknameTv.setInvisibleIf(data.nickname.isNullOrEmpty())
            mNicknameTv.text = ResourceUtils.getString(StringRes.supplier_nickname_format, data.nickname ?: "")
        }
        // A null avatar loads an empty address.
        GlideUtils.with(mContext).load(data.avatar ?: "").imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN).into(mAvatarIv)
        mUrgeOrderTv.setOnClickListener {
            // Taps for which ClickThrottle.isWithinGap(800) is true are ignored.
            if(ClickThrottle.isWithinGap(800)) return@setOnClickListener
            // The name is read from mRemarkTv at tap time, so it is the remark when present and
            // otherwise the nickname.
            Router.build("urge_order_detail").with(data.let {
                createBundle(
                    "key_supplier_user_no" to data.user_no,
                    "key_supplier_name" to (mRemarkTv.text.toString()),
                    "key_supplier_avatar" to (it.avatar ?: ""),
                )
            }).go(itemView.context)
        }
        mPayTypeTv.text = data.payTypeStr
        mPayTypeTv.setOnClickListener {
            this.invokeListener(data)
        }
        mRemarkTv.setOnClickListener {
            this.invokeExtraListener(data)
        }
        mUnbindSupplierIv.setOnClickListener {
            // The anchor listener also receives the tapped view.
            this.invokeAnchorListener(it, data)
        }
    }
}
