/*
 * Holds one role row's views, looked up once when the holder is created. Each bind refills them:
 * the avatar loads through GlideUtils at quarter-screen size, the name shows the nickname, and the
 * check image shows only for the chosen row.
 */
package com.valdanor.im.chat.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.chat.R
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo
import com.valdanor.pinduoduo.glide.GlideUtils

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var avatar: RoundImageView = itemView.findViewById(R.id.iv_avatar_img)
    var name: TextView = itemView.findViewById(R.id.tv_name)
    var checkedImg: ImageView = itemView.findViewById(R.id.iv_checked_img)

    fun bindData(context: Context, accountInfo: CustomerRoleInfo, checked: Boolean) {
        GlideUtils.with(context)
            .load(accountInfo.avatar)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(avatar)
        name.text = accountInfo.nickname
        // GONE, unlike INVISIBLE, also removes the check mark's space from the layout.
        checkedImg.visibility = if (checked) View.VISIBLE else View.GONE
    }

}
