/*
 * Follows the same mall-check, phone-dialog and account-creation path as the singleton helper, but
 * as a ViewModel. tryIxviLinAction chooses between fetching directly and asking for a phone
 * number. The account-creation coroutine runs in viewModelScope, so it is cancelled when this
 * ViewModel is cleared.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IxviLinHelperViewModel : ViewModel() {
    private suspend fun processCreateAccountDialog(activity: Activity, activityNo: String?): String? {
        return suspendCoroutine {
            PhoneInputDialog.showDialog(activity, object : ResultCallback {
                override fun onResult(success: Boolean, mobile: String?) {
                    if (success && !mobile.isNullOrEmpty()) {
                        // The suspended caller resumes only from inside this coroutine, after
                        // tryCreateGroupAccount returns on the main thread.
                        viewModelScope.launch(Dispatchers.Main) {
                            val result = KttGroupBuyHelper.tryCreateGroupAccount(mobile)
                            if (!result) {
                                it.resume(null)
                                return@launch
                            }
                            it.resume(fetchActivity(activityNo))
                        }
                    } else {
                        it.resume(null)
                    }
                }
            })
        }
    }

    /**
     * Gives null for a null activityNo. Otherwise it returns whatever tryIxviLinGroup returns.
     */
    private suspend fun fetchActivity(activityNo: String?): String? {
        activityNo?: return null
        return KttGroupBuyHelper.tryIxviLinGroup(activityNo)
    }

    suspend fun tryIxviLinAction(activity: Activity, activityNo: String?): String? {
        val hasCreateMall = KttGroupBuyHelper.hasCreateMall() ?: KttGroupBuyHelper.updateHasUserCreateMall()
        // A null here means both the cached flag and the refreshed flag were null. A toast is
        // shown and no dialog is opened.
        if (hasCreateMall == null) {
            ToastUtils.showToastMessage("获取开团状态失败")
            return null
        }
        return if (hasCreateMall) {
            fetchActivity(activityNo)
        } else {
            processCreateAccountDialog(activity, activityNo)
        }
    }

    companion object
}
