/*
 * Writes the mail under scene key 2 and the state flag under key 4, the same key runBatchExport
 * writes.
 */
package com.valdanor.kuaituantuan.order.list

internal suspend fun saveBatchExportSettings(albumOrderListFragment: com.valdanor.kuaituantuan.order.list.AlbumOrderListFragment, mail: String, state: Boolean) = with(albumOrderListFragment) {
    mKttCloudStorageApi.putSceneValue(2, mail, false)
    mKttCloudStorageApi.putSceneValue(4, state.toString(), false)
}
