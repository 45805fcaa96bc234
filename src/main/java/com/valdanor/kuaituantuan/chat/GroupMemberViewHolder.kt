/*
 * Shows one group member row: it loads the avatar, sets the nickname, and shows either a self
 * marker or a contact action. Taps on that action and long presses on the row pass the member to
 * the base holder's listener hooks.
 */
package com.valdanor.kuaituantuan.chat

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.info.LoginSession
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.data.service.KttGroupMember
import com.valdanor.pinduoduo.glide.GlideUtils

class GroupMemberViewHolder(itemView: View) : BaseViewHolder<KttGroupMember>(itemView) {
    val avatar: RoundImageView = itemView.findViewById(R.id.iv_avatar)
    val nickName: AppCompatTextView = itemView.findViewById(R.id.tv_manager_name)
    val contactAction: TextView = itemView.findViewById(R.id.tv_contact_action)
    val contactMe: TextView = itemView.findViewById(R.id.tv_contact_me)
    override fun initViews() {

    }

    override fun bindData(member: KttGroupMember) {
        GlideUtils.with(itemView.context).load(member.avatar).into(avatar)
        nickName.text = member.nickName

        // TextUtils.equals treats two nulls as equal, so a member with no uin counts as self when
        // the session uin is also null.
        val isSelf = TextUtils.equals(member.uin,LoginSession.getUin())
        contactMe.setVisibleIf(isSelf)
        contactAction.setVisibleIf(!isSelf)
        contactAction.setOnClickListener{
            invokeListener(member)
        }
        itemView.setOnLongClickListener{
            // Returning true consumes the long press, so no ordinary click follows it.
            invokeAnchorListener(it,member)
            true
        }
    }
}
