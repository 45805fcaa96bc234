/*
 * Passes feed actions on to the adapter's view model, sending the id and flag exactly as received.
 */
package com.valdanor.kuaituantuan.talvivex

/**
 * Holds no state of its own, so every call goes to whatever view model the adapter holds at that
 * moment.
 */
class ItemActionCallback(val adapter: TalviVexHomeListAdapter) : OnFeedActionListener {
    override fun onDelete(id: String) {
        adapter.viewModel.repostMoment(id)
    }

    override fun onLikeChanged(id: String, isLiked: Boolean) {
        adapter.viewModel.setMomentTop(id, isLiked)
    }

    override fun onFollowChanged(id: String, isFollowed: Boolean) {
        adapter.viewModel.setMomentSale(id, isFollowed)
    }

    override fun onReport(id: String) {
        adapter.viewModel.deleteMoment(id)
    }

}
