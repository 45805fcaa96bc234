/*
 * Holds the sync keys that Gson reads from the JSON array under syncKey.
 */
package com.valdanor.im.sdk.pdd_main.model

import com.google.gson.annotations.SerializedName

class SyncKeyList(
    @SerializedName("syncKey")
    val syncKeyList: List<SyncKey>
) {

    /**
     * Scans in order and stops at the first key whose seqType matches; an empty list gives false.
     */
    fun hasSyncType(syncType: Long): Boolean {
        for (syncKey in syncKeyList) {
            if (syncKey.seqType == syncType) {
                return true
            }
        }
        return false
    }
}
