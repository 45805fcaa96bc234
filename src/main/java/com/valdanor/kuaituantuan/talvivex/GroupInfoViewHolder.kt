/*
 * Caches the views of one group row: five avatar slots in a fixed order, plus the open-group info
 * layout and the joined-success layout. GroupInfoAdapter reads avatarViews.size as its slot count
 * and indexes slots from both ends, so the order here is the order its placement logic fills.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView

class GroupInfoViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    val avatarViews = arrayOf<RoundedImageView>(
        view.findViewById(IdRes.avatar1),
        view.findViewById(IdRes.avatar2),
        view.findViewById(IdRes.avatar3),
        view.findViewById(IdRes.avatar4),
        view.findViewById(IdRes.avatar5)
    )
    val joinInfoLayout: LinearLayout = view.findViewById(IdRes.joinInfoLayout)
    val remainNumText: TextView = view.findViewById(IdRes.remainNumTv)
    val expireTimeText: TextView = view.findViewById(IdRes.expireTimeTv)
    val inviteFriendJoinButton: Button = view.findViewById(IdRes.inviteFriendJoinBtn)
    val joinSuccessLayout: LinearLayout = view.findViewById(IdRes.joinGroupSuccessLayout)
    val joinUserInfoText: TextView = view.findViewById(IdRes.joinUserInfoTv)
}
