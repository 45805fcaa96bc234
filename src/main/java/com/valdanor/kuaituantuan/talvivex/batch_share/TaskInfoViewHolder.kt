/*
 * Caches the views of one task row: its text labels, a selection view, and the resend and cancel
 * buttons. They are found once when the holder is created, so binding can set them directly.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.talvivex.R

class TaskInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText = itemView.findViewById<TextView>(R.id.tv_schemeName)
    /**
     * Typed as a plain View, so callers can only use generic View operations on it, such as
     * visibility or click handling.
     */
    val selectView = itemView.findViewById<View>(R.id.check_diss_select)
    val countText = itemView.findViewById<TextView>(R.id.tv_img_num)
    val statusText = itemView.findViewById<TextView>(R.id.tv_send_state)
    val timeText = itemView.findViewById<TextView>(R.id.tv_media_time)
    val titleText = itemView.findViewById<TextView>(R.id.item1)
    val subtitleText = itemView.findViewById<TextView>(R.id.item2)
    val detailText = itemView.findViewById<TextView>(R.id.tv_errMsg)
    val retryButton = itemView.findViewById<Button>(R.id.btn_resend)
    val cancelButton = itemView.findViewById<Button>(R.id.cancel_btn)
}
