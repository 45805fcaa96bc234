/*
 * Feeds tab empty or non-empty reports into a ShareGroupBuyModel and republishes that same model
 * instance through LiveData after each report. initModel must run first: reports arriving before
 * it are logged and dropped.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.service.GroupBuyHomeTabState

class ShareGroupBuyViewModel : ViewModel() {
    var size = 0
    private lateinit var _shareGroupBuyModel: ShareGroupBuyModel
    val modelLiveData = MutableLiveData<ShareGroupBuyModel>()

    fun postTabState(listType: Int, empty: Boolean) {
        Log.i(TAG, "postData, listType:$listType, empty:$empty, isInitialized:${::_shareGroupBuyModel.isInitialized}")
        if (::_shareGroupBuyModel.isInitialized) {
            val state = GroupBuyHomeTabState.fromType(listType)
            state.empty = empty
            _shareGroupBuyModel.putState(state)
            // setValue must be called on the main thread, so reports must come from there.
            modelLiveData.value = _shareGroupBuyModel
        }
    }

    fun initModel(s: Int) {
        Log.i(TAG, "setMSize, s:$s}")
        size = s
        // Calling this again starts a new model, discarding all earlier reports.
        _shareGroupBuyModel = ShareGroupBuyModel(s)
    }

    companion object {
        const val TAG = "ShareGroupBuyViewModel"
    }
}
