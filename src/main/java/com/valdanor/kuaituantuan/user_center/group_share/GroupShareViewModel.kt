/*
 * Fetches share texts from a remote service and reads stored WeChat label and group targets from
 * MMKV, publishing both through LiveData. Both loaders run on Dispatchers.IO and publish with
 * postValue, so observers receive results on the main thread. getShareTexts feeds shareTexts or
 * sets shareError. queryShareTargetInfo maps a scene number to a stored key and feeds wxLabel or
 * wxGroup.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.gray.AccountApi
import io.reactivex.Observer
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user_center.bean.ShareCopyWriterInfoReq
import com.valdanor.kuaituantuan.user_center.bean.ShareCopyWriterInfoRsp
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager

class GroupShareViewModel: ViewModel() {

    /**
     * Built on first use, so the service is only created once texts are requested.
     */
    private val service by lazy {
        RetrofitManager.getInstance().createService(AccountApi::class.java)
    }

    val shareTexts = MutableLiveData<List<String>>()
    val shareError = MutableLiveData<Boolean>()
    private val _selectedLabel = MutableLiveData<String>()
    private val _wxLabel = MutableLiveData<String>()
    private val _wxGroup = MutableLiveData<String>()

    val selectedLabel: LiveData<String>
        get() = _selectedLabel
    val wxLabel: LiveData<String>
        get() = _wxLabel
    val wxGroup: LiveData<String>
        get() = _wxGroup

    fun getShareTexts(scene: Int) = viewModelScope.launch(Dispatchers.IO) {
        val req = ShareCopyWriterInfoReq().also {
            it.shareScene = scene
        }
        // The Observer callbacks run on whichever thread the service emits on, which is why they
        // post rather than set values.
        service.getShareCopyWriterInfo(req).subscribe(object: Observer<ShareCopyWriterInfoRsp> {
            override fun onNext(t: ShareCopyWriterInfoRsp) {
                // Each emission replaces the whole list that observers see.
                shareTexts.postValue(t.shareTextList)
            }

            override fun onError(e: Throwable) {
                // Nothing in this class sets the flag back to false.
                shareError.postValue(true)
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}
        })
    }

    fun queryShareTargetInfo(scene: Int) = viewModelScope.launch(Dispatchers.IO) {
        val kv = MMKV.getGlobalConfigForScene(MMKV.SCENE.GROUP_SHARE)
        // Scenes 52 and 53 read the main and sub label keys, and 54 and 55 read the main and sub
        // group keys. Any other scene yields an empty string.
        val info = when (scene) {
            52 -> kv.readString("MAIN_WX_LABEL", "")
            53 -> kv.readString("SUB_WX_LABEL", "")
            54 -> kv.readString("MAIN_WX_GROUP", "")
            55 -> kv.readString("SUB_WX_GROUP", "")
            else -> ""
        }
        if (!TextUtils.isEmpty(info)) {
            when (scene) {
                52 -> _wxLabel.postValue(info)
                53 -> _wxLabel.postValue(info)
                54 -> _wxGroup.postValue(info)
                55 -> _wxGroup.postValue(info)
            }
            PLog.i("GroupShareViewModel", "queryShareTargetInfo scene : $scene")
        } else {
            // When nothing is stored, an empty string is still posted so observers are cleared.
            // For example, scene 53 with no saved value posts "" to wxLabel. Scenes outside 52–55
            // post nothing.
            when (scene) {
                52,53 -> _wxLabel.postValue("")
                54,55 -> _wxGroup.postValue("")
            }
        }
    }
}
