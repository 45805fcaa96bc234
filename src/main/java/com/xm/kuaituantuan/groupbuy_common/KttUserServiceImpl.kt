/*
 * Keeps a per-account cache of permission items and answers permission checks from it for the
 * current proxy account number. A check against the proxy account that is the logged-in user
 * itself always passes. Otherwise a missing cache entry starts updateKttUserPermission, which
 * fetches the list on a background coroutine, stores it under the proxy number captured at the
 * start, and posts true to the LiveData returned by observeLoggedIn. An AtomicBoolean keeps at
 * most one fetch running, and account-switch events from EventBus start a refresh. logout empties
 * the cache and posts false.
 */
package com.xm.kuaituantuan.groupbuy_common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.PermissionListItem
import com.valdanor.kuaituantuan.user.SwitchAccountEvent
import com.valdanor.kuaituantuan.user.UserSession

import app.api2.ShopQueryApi
import app.info.KttAppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.ele.lancet.base.annotations.ProviderFor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object KttUserServiceImpl : UserSession {

    /**
     * Keyed by proxy number, then by permission code; synchronized because the fetch coroutine
     * writes it off the main thread while callers read it.
     */
    internal val userPermissions =
        Collections.synchronizedMap(mutableMapOf<String, Map<String, PermissionListItem>>())

    /**
     * Written with postValue, since updates come from a Default-dispatcher coroutine.
     */
    internal val permissionLiveData = MutableLiveData(false)
    private val isUpdating = AtomicBoolean(false)

    /**
     * The first access to the object starts a fetch and subscribes it to account-switch events.
     */
    init {
        updateKttUserPermission()
        EventBus.getDefault().register(this)
    }

    override fun updateKttUserPermission() {
        PLog.i("KTT.KttUserServiceImpl", "update ktt user permission")
        // When the proxy account is the logged-in user, no list is kept for it, because
        // hasPermission grants everything in that case.
        if (LoginSession.isCurrentUserNo(KttAppInfo.getProxyNo())) {
            PLog.i("KTT.KttUserServiceImpl", "remove current user permission")
            userPermissions.remove(KttAppInfo.getProxyNo())
            permissionLiveData.postValue(true)
            return
        }
        // getAndSet lets only one caller start a fetch; a call made while one runs returns without
        // queuing another.
        if (isUpdating.getAndSet(true)) {
            return
        }
        // Captured before launching, so the result is stored under the account it was requested
        // for, even if the account changes meanwhile.
        val proxyNo = KttAppInfo.getProxyNo()
        GlobalScope.launch(Dispatchers.Default) {
            val result = RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
                .queryPermissionAfterProxy().awaitBody()
            val permissionList = result?.permission_volist
            if (permissionList != null) {
                val map = hashMapOf<String, PermissionListItem>()
                for (permission in permissionList) {
                    // Items without a code are logged but not stored.
                    permission.permission_code?.let {
                        map[it] = permission
                    }
                    PLog.i("KTT.KttUserServiceImpl", "update permission $permission")
                }
                // Replaces the account's whole map rather than merging it into the old one.
                userPermissions[proxyNo] =
                    map
                permissionLiveData.postValue(true)
                PLog.i(
                    "KTT.KttUserServiceImpl",
                    "on user permission update $proxyNo permission $map"
                )
            } else {
                PLog.i("KTT.KttUserServiceImpl", "update ktt user permission return empty ")
            }
            isUpdating.set(false)
            // If the account changed during the request, a new fetch is started for the current
            // one after the flag is cleared.
            if (proxyNo != KttAppInfo.getProxyNo()) {
                updateKttUserPermission()
            }
        }
    }

    override fun hasPermission(permission: String): Boolean {
        if (LoginSession.isCurrentUserNo(KttAppInfo.getProxyNo())) {
            PLog.i("KTT.KttUserServiceImpl", "is main account has permission ")
            return true
        }
        // A null entry means not loaded yet, so the check denies and triggers a load; a later call
        // can succeed.
        val list = userPermissions[KttAppInfo.getProxyNo()]
        if (list == null) {
            PLog.i("KTT.KttUserServiceImpl", "has no permission ${KttAppInfo.getProxyNo()}")
            updateKttUserPermission()
            return false
        }
        // Granted only when the item exists and selected is 1; a missing code or selected 0 gives
        // false.
        val has = list[permission]?.selected == 1
        return has
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAccountEvent(event: SwitchAccountEvent) {
        PLog.i("KTT.KttUserServiceImpl", "switch account event receive")
        updateKttUserPermission()
    }

    override fun observeLoggedIn(): LiveData<Boolean> = permissionLiveData

    /**
     * Drops the cached permissions of every account; the next check loads them again.
     */
    override fun logout() {
        PLog.i("KTT.KttUserServiceImpl", "logout, clear user permission")
        userPermissions.clear()
        permissionLiveData.postValue(false)
    }

    @JvmStatic
    @ProviderFor
    fun provideService(): UserSession {
        return KttUserServiceImpl
    }
}
