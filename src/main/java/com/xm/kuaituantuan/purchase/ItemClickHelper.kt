/*
 * Starts mini-program shares of a supplier invitation, either as a titled link or as a poster
 * image whose URL is handed back through a callback. Both share methods first take the host from
 * the fragment and, if it is detached, fall back to the top activity from homeApi, so homeApi must
 * be assigned before that fallback runs.
 */
package com.xm.kuaituantuan.purchase

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import account.session.SessionManager
import app.info.LoginSession
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.DataCallback
import com.valdanor.pinduoduo.tiny.share.utils.ShareUtil
import kotlin.jvm.JvmStatic
import me.ele.lancet.base.annotations.Inject

object PurchaseShareHelper {
    @Inject
    private lateinit var homeApi: SessionManager

    /**
     * Runs once, on first access to the object, before any share call.
     */
    init {
        PurchaseSetupHelper.initialize()
    }

    @JvmStatic
    fun initInstance() {
        // The singleton instance is held by the object itself.
    }

    /**
     * Delegates to initInstance, whose body is empty, so homeApi keeps its value.
     */
    @JvmStatic
    fun resetInstance() {
        initInstance()
    }


    @JvmStatic
    fun setHomeApi(homeApi: SessionManager) {
        this.homeApi = homeApi
    }


    /**
     * 分享给供货商
     */
    @JvmStatic
    fun shareForAddSupplier(fragment: Fragment) {
        Log.i("PurchaseShareHelper","shareForAddSupplier")
        val title = ResourceUtils.getString(StringRes.inviteSupplierShareTitle,LoginSession.getNickname())
        // requireContext throws when the fragment is detached; reading homeApi in the catch before
        // it was set throws UninitializedPropertyAccessException.
        val act = try {
            fragment.requireContext()
        }catch (e: Exception){
            homeApi.topActivity
        }
        act?.let {
            //加载小程序，给供货商
            ShareUtil.shareMiniProgram(
                act,
                title,
                0,
                45,
                "packageSupply/pages/purchaseInviteSupplier/purchaseInviteSupplier",
                true
            )
        }
    }

    /**
     * 分享供货商的图片
     *
     */
    @JvmStatic
    fun shareForAddSupplierPoster(fragment: Fragment, callback: DataCallback<String>) {
        Log.i("PurchaseShareHelper","shareForAddSupplierPoster")
        val act = try {
            fragment.requireActivity()
        }catch (e: Exception){
            // The safe cast yields null when the top activity is not a FragmentActivity, and then
            // nothing is shared.
            homeApi.topActivity as? FragmentActivity
        }
        act?.let {
            ShareUtil.shareForPostImage(
                it,
                1,
                45,
                object : DataCallback<String?> {
                    override fun onDataReceived(data: String?) {
                        // A null result is dropped, so callback never receives null and is not
                        // called at all in that case.
                        data?.let { url -> callback.onDataReceived(url) }
                    }
                },
            )
        }
    }

}
