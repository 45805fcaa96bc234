/*
 * Routes feed actions from the detail screen to the fragment's view model. Follow changes and
 * reports also send a result code through the fragment's callback, then finish the host activity
 * after a half-second delay on the main looper.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Handler
import android.os.Looper

class DetailActionCallback(
    private val fragment: TalviVexDetailFragment
) : OnFeedActionListener {
    override fun onDelete(id: String) {
        fragment.viewModel.repostMoment(id)
    }

    override fun onLikeChanged(id: String, liked: Boolean) {
        fragment.viewModel.setMomentTop(id, liked)
    }

    override fun onFollowChanged(id: String, followed: Boolean) {
        fragment.viewModel.setMomentSale(id, followed)
        if (!followed) {
            fragment.callback?.send(5, null)
        } else {
            fragment.callback?.send(6, null)
        }

        // This runs after 500 ms, by which time the fragment may be detached, so the helper checks
        // before finishing.
        Handler(Looper.getMainLooper()).postDelayed(
            { closeHostFromCheck(fragment) },
            500L
        )
    }

    override fun onReport(id: String) {
        fragment.viewModel.deleteMoment(id)
        fragment.callback?.send(2, null)
        Handler(Looper.getMainLooper()).postDelayed(
            { closeHostFromRemove(fragment) },
            500L
        )
    }

    companion object {
        private fun closeHostFromRemove(fragment: TalviVexDetailFragment) {
            // isAdded is checked first because requireActivity throws when the fragment is
            // detached, and the isFinishing check avoids finishing twice.
            if (fragment.isAdded && !fragment.requireActivity().isFinishing) {
                fragment.requireActivity().finish()
            }
        }

        private fun closeHostFromCheck(fragment: TalviVexDetailFragment) {
            if (fragment.isAdded && !fragment.requireActivity().isFinishing) {
                fragment.requireActivity().finish()
            }
        }
    }
}
