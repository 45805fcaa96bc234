/*
 * Asks the server to delete the stored value for the given scene; the response body is awaited but
 * not used.
 */
package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.service.SceneValueReq

private suspend fun PersonalViewModel.runDeleteFocusAlbumInfo(scene: Int) {
    getNetServiceOf(this).deleteSceneValue(
        SceneValueReq(
            scene = scene
        )
    ).awaitBody()
}
