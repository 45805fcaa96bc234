/*
 * Turns option-menu actions on a moment in the image viewer into view-model calls and result codes
 * sent through the fragment's callback receiver; when that receiver is null, nothing is sent.
 * onReport and onFollowChanged also post a delayed close of the host activity on the main looper.
 * The two close helpers finish the activity only if the fragment is still added and the activity
 * is not already finishing.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import com.tencent.mars.xlog.PLog

class MomentActionCallback(private val fragment: TalviVexImageViewerFragment): OnFeedActionListener {

    companion object {
        fun closeAfterDelete(fragment: TalviVexImageViewerFragment) {
            if (fragment.isAdded && !fragment.requireActivity().isFinishing) {
                fragment.requireActivity().finish()
            }
        }

        fun closeAfterSaleChange(fragment: TalviVexImageViewerFragment) {
            if (fragment.isAdded && !fragment.requireActivity().isFinishing) {
                fragment.requireActivity().finish()
            }
        }
    }

    override fun onDelete(id: String) {
        PLog.i(TalviVexImageViewerFragment.TAG, "repostMoment, id:${id}")
        fragment.viewModel.repostMoment(id)
        fragment.callback?.send(
            1,
            bundleOf("moment_id" to id)
        )
    }

    override fun onLikeChanged(id: String, isLiked: Boolean) {
        PLog.i(TalviVexImageViewerFragment.TAG, "setMomentTop, id:${id}, top, ${isLiked}")
        fragment.viewModel.setMomentTop(id, isLiked)
        fragment.callback?.send(
            1,
            bundleOf("moment_id" to id)
        )
    }

    override fun onFollowChanged(id: String, following: Boolean) {
        PLog.i(TalviVexImageViewerFragment.TAG, "setMomentSale, id:${id}, sale:$following")
        fragment.viewModel.setMomentSale(id, following)
        // Code 5 is sent when following is false and code 6 when it is true; both carry the id
        // under "moment_id".
        if (!following) {
            fragment.callback?.send(
                5,
                bundleOf("moment_id" to id)
            )
        }else {
            fragment.callback?.send(
                6,
                bundleOf("moment_id" to id)
            )
        }
        // Runs on the main looper after 500 ms, when the fragment may already be detached;
        // closeAfterSaleChange checks for that before finishing.
        Handler(Looper.getMainLooper()).postDelayed({ closeAfterSaleChange(fragment) }, 500)
    }

    override fun onReport(id: String) {
        PLog.i(TalviVexImageViewerFragment.TAG, "deleteMoment, id:${id}")
        fragment.viewModel.deleteMoment(id)
        fragment.callback?.send(
            2,
            bundleOf("moment_id" to id)
        )
        Handler(Looper.getMainLooper()).postDelayed({ closeAfterDelete(fragment) }, 500)
    }

}
