/*
 * Process-wide store for the login user: uin, user id and user number live in the global MMKV
 * config. The user number is fetched again from UserBaseInfoApi on an IO coroutine whenever it is
 * read as empty or the user id changes. setUserId drops the cached per-user store and clears the
 * stored number before that fetch starts. getUserId loads the id from the global config into
 * memory on first use.
 */
package com.valdanor.kuaituantuan.user.info.impl

import android.text.TextUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user.info.api.ILoginUserService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.ProviderFor
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

/**
 * 保存用户信息
 **/
object LoginUserServiceImpl : ILoginUserService {
    private const val KEY_KTT_USER_NO = "key_ktt_user_no"
    private val globalKv by lazy {
        MMKV.getGlobalConfig()
    }
    private var currUserId: String? = null
    private var userKv: MMKV? = null
    /**
     * Null until a user id is known; otherwise the store's id is built from the user id, so user
     * id 42 gives user_42.
     */
    private val userMMKV: MMKV?
        get() {
            val userId = currUserId
            if (TextUtils.isEmpty(userId)) {
                return null
            }
            return userKv ?: MMKV.withId("user_$userId")
        }

    private fun updateKttUserNo() {
        val infoApi =
            RetrofitManager.getInstance().createService(UserBaseInfoApi::class.java)
        // Runs in the background, so callers keep seeing the old value until it finishes; a null
        // body stores an empty string.
        GlobalScope.launch(Dispatchers.IO) {
            val info = infoApi.queryUserBase().awaitBody()
            val kttUserNo = info?.userNo ?: ""
            setKttUserNo(kttUserNo)
        }
    }

    private fun userChange(userId: String) {
        // Clearing the stored number first makes getKttUserNo return empty until the new fetch
        // completes.
        globalKv.encodeString(KEY_KTT_USER_NO, "")
        updateKttUserNo()
    }

    @JvmStatic
    @ProviderFor
    fun getInstance(): ILoginUserService {
        return this
    }

    override fun getCurrUin(): String = globalKv.readString("MY_UIN_4100", "")

    override fun setCurrUin(uin: String?) {
        globalKv.encodeString("MY_UIN_4100", uin)
    }

    override fun getKttUserNo(): String {
        // An empty value starts a background fetch, but this call still returns the empty string.
        val kttUserNo = globalKv.readString(KEY_KTT_USER_NO, "") ?: ""
        if (TextUtils.isEmpty(kttUserNo)) {
            updateKttUserNo()
        }
        return kttUserNo
    }

    override fun getUserId(): String {
        if (TextUtils.isEmpty(currUserId)) {
            currUserId = globalKv.readString("jsSecureKey___USER_UID__", "")
        }
        return currUserId ?: ""
    }

    override fun setKttUserNo(kttUserNo: String?) {
        globalKv.encodeString(KEY_KTT_USER_NO, kttUserNo)
    }

    override fun setUserId(userId: String?) {
        // Only a real change resets state and fetches again; a repeated call with the same id does
        // nothing, and a null id is stored as null.
        if (!TextUtils.equals(currUserId, userId)) {
            userKv = null
            currUserId = userId
            globalKv.encodeString("jsSecureKey___USER_UID__", userId)

            userChange(userId ?: "")
        }
    }

}
