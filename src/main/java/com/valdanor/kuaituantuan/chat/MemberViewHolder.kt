/*
 * Holds view references for a selectable member row: checkbox, avatar, name, admin tag, silence
 * and cancel-silence tags, and divider. They are looked up once at construction, so binding code
 * can set them without repeated findViewById calls.
 */
package com.valdanor.kuaituantuan.chat

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.RoundImageView

class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkBox: CheckBox = itemView.findViewById(R.id.cb_member)
    val avatar: RoundImageView = itemView.findViewById(R.id.member_avatar_riv)
    val name:AppCompatTextView = itemView.findViewById(R.id.member_name_tv)
    val adminTag: TextView = itemView.findViewById(R.id.admin_tag_tv)
    val silenceTag: TextView = itemView.findViewById(R.id.tv_silence_group_member)
    val cancelSilenceTag: TextView = itemView.findViewById(R.id.tv_cancel_silence_group_member)
    val divider:View = itemView.findViewById(R.id.item_divider)
}
