/*
 * Shows the share-record section with its count and list when a response arrives, or hides it when
 * the count is zero.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.kuaituantuan.data.service.ShareRecordResp

class ShareRecordCountUpdater(
    private val view: View,
    private val fragment: TalviVexDetailFragment,
    private val recordContainer: RecyclerView
) : Function1<ShareRecordResp, Unit> {
    override fun invoke(resp: ShareRecordResp) {
        // GONE removes the section's space, and the adapter's existing rows are left as they were.
        if (resp.cnt == 0) {
            view.findViewById<View>(R.id.detail_share_record_rl).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.detail_share_record_rl).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.detail_share_record_tv).text = fragment.getString(R.string.share_record_count, resp.cnt)
            // The RecyclerView must already have a ShareRecordAdapter set, or this cast throws.
            val shareRecordAdapter = recordContainer.adapter as ShareRecordAdapter
            shareRecordAdapter.setData(resp.list)
        }
    }
}
