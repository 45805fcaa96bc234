/*
 * Follows a user, then reloads that user's home page info and afterwards the cart count, in that
 * order.
 */
package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.service.FollowReq

private suspend fun PersonalViewModel.runFollow(uin: String) {
    getNetServiceOf(this)
        .followUser(FollowReq(uin))
        .awaitBody()
    getHomePageInfo(uin)
    getCartNum()
}
