/*
 * Keeps the app's home-screen session state as a single shared object: a weak reference to the
 * current home activity, a string token, and a LiveData flag that decides whether a customer chat
 * tab shows. attachActivity and detachActivity set and clear the activity, which refresh,
 * setLoginListener and checkShouldShowCustomerChatTab then use as the ViewModel scope and observer
 * host. The flag is filled from a per-account MMKV cache or from MessageViewModel, and
 * observeLoginState exposes it. Logout queues a recheck of the flag, and an account switch posted
 * on EventBus triggers refresh.
 */
package com.valdanor.kuaituantuan.home

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.MutableLiveData
import account.session.PageLifecycle
import account.session.SessionManager
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.KttPersonalViewModel
import com.valdanor.im.chatapi.MessageViewModel
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.ImServices
import com.valdanor.kuaituantuan.data.service.ShowStarIxviLinResp
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user.SwitchAccountEvent
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import me.ele.lancet.base.annotations.ProviderFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.info.LoginSession

object HomeApiImpl : SessionManager {
    /**
     * Set by setToken and returned by getToken, which gives "" while it is null.
     */
    private var currentTag: String? = null
    /**
     * The home activity is held weakly, so it can still be collected after it is destroyed even if
     * detachActivity is never called.
     */
    private var currentActivity = WeakReference<Activity?>(null)

    // whether the customer chat tab could show
    @JvmField
    val customerChatTab: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Registration happens when the object is first accessed, so onUserChange only sees events
     * posted after that.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Only removes observers and never adds them; it does nothing if the observer is null, no
     * activity is attached, or the activity does not implement MainHostObserverRemover.
     */
    override fun setLoginListener(observer: PageLifecycle?) {
        if (observer == null) {
            return
        }
        val activity = currentActivity.get() ?: return
        if (activity is MainHostObserverRemover) {
            activity.removeObserver(observer)
            PLog.d("HomeApiImpl", "remove observer from main host $observer")
        }
    }


    override fun detachActivity(act: Activity) {
        Log.i("HomeApiImpl", "unregisterHome, act:$act")
        // Clears only if act is the one currently held, so detaching an older activity after a
        // newer one attached keeps the newer reference.
        if (currentActivity.get() == act) {
            currentActivity.clear()
        }
    }

    override fun attachActivity(act: Activity) {
        Log.i("HomeApiImpl", "registerHome, act:$act")
        currentActivity = WeakReference(act)
    }

    override fun getToken(): String {
        return currentTag ?: ""
    }

    override fun setToken(token: String?) {
        currentTag = token
    }

    /**
     * Only a FragmentActivity host is used; ViewModelProvider scoped to it returns the same
     * KttPersonalViewModel on each call. The observer is bound to the activity's lifecycle, and
     * its result is only logged.
     */
    override fun refresh() {
        Log.i("HomeApiImpl", "homeContext:${getTopActivity()}")
        val homeContext = getTopActivity() ?: return
        if (homeContext is ViewModelStoreOwner && homeContext is FragmentActivity) { //首页
            val provider = ViewModelProvider(homeContext)
            val personalViewModel: KttPersonalViewModel = provider[KttPersonalViewModel::class.java]
            personalViewModel.queryStarIxviLinTab()

            personalViewModel.showStarIxviLin.observe(
                homeContext
            ) { resp: ShowStarIxviLinResp? -> showGroupBuyTab(resp) }
        }
    }

    /**
     * Cache first, then a live query, then a default. If cache is false and the host is a
     * FragmentActivity with hasCustomerChatConv() true, it stores true and posts true, and every
     * later call returns early from the cache. Once true is stored for a uin, this method never
     * resets it.
     */
    fun checkShouldShowCustomerChatTab() {
        // Scoped by uin, so each account keeps its own cached flag.
        val mmkv = MMKV.forScene(
            LoginSession.getUin(), MMKV.SCENE.KTT,
        )
        val cacheValue = mmkv.getBoolean("key_user_show_customer_chat_tab", false)
        if (cacheValue) {
            //first of all, use cache value
            Log.i(
                "HomeApiImpl",
                "checkShouldShowCustomerChatTabAsync, cacheValue-1: $cacheValue, uin: ${LoginSession.getUin()}"
            )
            // postValue can be called from any thread; observers receive the value later on the
            // main thread.
            customerChatTab.postValue(true)
            return
        }

        val homeContext = getTopActivity() ?: return
        if (homeContext is ViewModelStoreOwner && homeContext is FragmentActivity) { //首页
            val provider = ViewModelProvider(homeContext)
            val messageViewModel: MessageViewModel = provider[MessageViewModel::class.java]
            val show = messageViewModel.hasCustomerChatConv()
            Log.i(
                "HomeApiImpl",
                "checkShouldShowCustomerChatTabAsync, show: $show, uin: ${LoginSession.getUin()}"
            )
            //refresh the cache value
            mmkv.putBoolean("key_user_show_customer_chat_tab", show)
            customerChatTab.postValue(show)
            return
        }
        // Without a usable activity, false is posted only when nothing has been set yet, so an
        // earlier answer survives.
        if (customerChatTab.value == null) {
            customerChatTab.postValue(false)
            Log.i(
                "HomeApiImpl",
                "checkShouldShowCustomerChatTabAsync, cacheValue-2: $cacheValue, uin: ${LoginSession.getUin()}"
            )
        }
    }

    /**
     * Uses EventBus's default threading, so it runs on whatever thread posted the event.
     */
    @Subscribe
    fun onUserChange(event: SwitchAccountEvent) {
        Log.i("HomeApiImpl", "home receive onUserChange")
        refresh()
    }

    override fun getTopActivity(): Activity? {
        return currentActivity.get()
    }

    override fun observeLoginState(): LiveData<Boolean> {
        return customerChatTab
    }

    /**
     * JvmStatic gives Java callers a static accessor that returns this same object.
     */
    @JvmStatic
    @ProviderFor
    fun getInstance(): SessionManager {
        return HomeApiImpl
    }

    /**
     * Does not clear the token or activity; it only queues a recheck of the chat-tab flag on the
     * conversation service's single pool.
     */
    override fun logout() {
        ImServices.getConvService().addToSinglePool { HomeApiImpl.checkShouldShowCustomerChatTab() }
    }

    /**
     * Only logs the response with the current uin.
     */
    private fun showGroupBuyTab(resp: ShowStarIxviLinResp?) {
        Log.i("HomeApiImpl", "showGroupBuyTab resp:$resp, uin: ${LoginSession.getUin()}")
    }
}
