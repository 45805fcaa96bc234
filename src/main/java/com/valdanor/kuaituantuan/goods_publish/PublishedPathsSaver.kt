/*
 * Passes the image adapter's current items to trySavePublishedFilePathList.
 */
package com.valdanor.kuaituantuan.goods_publish

fun PublishMomentFragment.savePublishedPaths() {
    trySavePublishedFilePathList(imageListAdapter.items)
}
