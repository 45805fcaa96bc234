/*
 * Cancels the fans application for a uin, then refreshes that uin's home page info after awaitBody
 * returns.
 */
package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.service.AlbumAuthReq

private suspend fun PersonalViewModel.runCancelAudit(uin: String) {
    getNetServiceOf(this).cancelFansApplication(
        AlbumAuthReq(
            cancel_uin = uin
        )
    ).awaitBody()
    getHomePageInfo(uin)
}
