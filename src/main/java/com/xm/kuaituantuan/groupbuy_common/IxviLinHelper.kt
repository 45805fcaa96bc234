/*
 * Resolves the tryIxviLinGroup result for an activity number once the user is known to have a
 * mall. tryIxviLinAction uses the mall flag to pick a path. If a mall exists, it calls
 * fetchActivity directly. Otherwise processCreateAccountDialog collects a phone number, creates
 * the account and then calls fetchActivity. Every failure along the way yields null.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.app.Activity
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object IxviLinHelper {
    /**
     * Turns the dialog callback into a suspend call. The caller stays suspended until onResult
     * fires. It then gets null on cancel, an empty number or a failed account creation, and
     * otherwise gets fetchActivity's result.
     */
    private suspend fun processCreateAccountDialog(activity: Activity, activityNo: String?): String? {
        return suspendCoroutine {
            PhoneInputDialog.showDialog(activity, object : ResultCallback {
                override fun onResult(success: Boolean, mobile: String?) {
                    if (success && !mobile.isNullOrEmpty()) {
                        GlobalScope.launch(Dispatchers.Main) {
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

    private suspend fun fetchActivity(activityNo: String?): String? {
        // A null activityNo gives null without calling tryIxviLinGroup.
        activityNo?: return null
        return KttGroupBuyHelper.tryIxviLinGroup(activityNo)
    }

    suspend fun tryIxviLinAction(activity: Activity, activityNo: String?): String? {
        // The cached flag is used when it is non-null. Only a null cache triggers the refresh
        // through updateHasUserCreateMall.
        val hasCreateMall = KttGroupBuyHelper.hasCreateMall() ?: KttGroupBuyHelper.updateHasUserCreateMall()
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
}
