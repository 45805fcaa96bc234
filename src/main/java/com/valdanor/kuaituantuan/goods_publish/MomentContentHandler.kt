/*
 * Handles loaded moment content. It hides loading, stores the content as the origin, then
 * initializes the fragment with it, null included.
 */
package com.valdanor.kuaituantuan.goods_publish

import com.valdanor.kuaituantuan.data.service.MomentContentInfo

class MomentContentHandler(
    private val fragment: PublishMomentFragment,
) : (MomentContentInfo?) -> Unit {

    override fun invoke(it: MomentContentInfo?) {
        fragment.toggleLoading(false)
        fragment.setOrigin(it)
        fragment.init(it)
    }
}
