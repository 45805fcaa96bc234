/*
 * Fills one account row by loading the avatar through GlideUtils, showing the nickname, styling a
 * type label and toggling a check mark. The label depends only on isSelf. The check mark follows
 * the sub-account uin in SubAccountStore, which is read again on every bind, so a rebound row
 * shows the current stored choice.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import app.info.SubAccountStore

class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The views are found once per holder and reused each time the row is rebound.
     */
    private val avatarImg: RoundImageView = itemView.findViewById(R.id.account_avatar_img)
    private val nameText: TextView = itemView.findViewById(R.id.account_name_tv)
    private val typeText: TextView = itemView.findViewById(R.id.account_type_tv)
    private val checkedImg: ImageView = itemView.findViewById(R.id.account_checked_img)

    fun bind(context: Context, accountInfo: OwnerAccountItemInfo) {
        GlideUtils.with(context).load(accountInfo.avatar)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(avatarImg)
        nameText.text = accountInfo.nickname

        // 展示用户类型
        if (accountInfo.isSelf) {
            typeText.text = context.getString(R.string.account_type_self)
            typeText.setTextColor(ResourceUtils.getColor(R.color.account_type_self))
            typeText.background =
                ResourceUtils.getDrawable(R.drawable.account_type_self_bg)
        } else {
            typeText.text = context.getString(R.string.account_type_other)
            typeText.setTextColor(ResourceUtils.getColor(R.color.account_type_other))
            typeText.background =
                ResourceUtils.getDrawable(R.drawable.account_type_other_bg)
        }

        // 展示用户打钩状态
        if (TextUtils.isEmpty(SubAccountStore.getSubAccountUin())) {
            if (accountInfo.isSelf) {
                checkedImg.visibility = View.VISIBLE
            } else {
                checkedImg.visibility = View.GONE
            }
        } else {
            if (accountInfo.uin == SubAccountStore.getSubAccountUin()) {
                checkedImg.visibility = View.VISIBLE
            } else {
                checkedImg.visibility = View.GONE
            }
        }
    }
}
