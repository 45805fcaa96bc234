/*
 * Runs mobile-number login on the main dispatcher and reports results through LiveData.
 * sendAuthCode requests a code. loginByMobile submits that code, stores the returned token, uin
 * and uid in LoginSession, and then chains into autoLogin. autoLogin stores the init info, signs a
 * protocol, syncs cookies and records the refresh time. loginLoading stays true from the start of
 * loginByMobile until autoLogin ends, and a failure at either step lands in loginError through
 * parseError.
 */
package com.valdanor.kuaituantuan.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.info.KttAppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.network.HttpConfig
import com.valdanor.kuaituantuan.network.NetworkConfigHelper
import com.valdanor.kuaituantuan.pddid.MetaInfoHelper
import com.valdanor.pinduoduo.basekit.util.TimeStamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MobileLoginViewModel : ViewModel() {

    /**
     * Created on first use from the shared Retrofit manager.
     */
    private val service: LoginApiService by lazy {
        RetrofitManager.getInstance()
            .createService(LoginApiService::class.java)
    }
    /**
     * On success this is set to code 200 with an empty message; otherwise it holds the parsed
     * error.
     */
    val sendCodeError = MutableLiveData<RequestError>()
    val autoLoginSuccess = MutableLiveData<Boolean>()
    val loginError = MutableLiveData<RequestError>()
    val loginLoading = MutableLiveData<Boolean>()

    /**
     * Reads error_code and error_msg from a JSON error body, where missing keys give 0 and empty
     * text; unparseable input such as an empty string yields RequestError(0, "").
     */
    private fun parseError(body: String): RequestError {
        return try {
            val errorJson = JSONObject(body)
            RequestError(errorJson.optLong("error_code"), errorJson.optString("error_msg"))
        } catch (e: Exception) {
            RequestError(0, "")
        }
    }

    fun loginByMobile(context: Context, mobile: String, authCode: String) = viewModelScope.launch(Dispatchers.Main) {

        // Drops the call while a login is already running, so repeated taps send only one request.
        if (loginLoading.value == true) {
            return@launch
        }

        loginLoading.value = true
        val response = service.loginByMobile(
            MobileLoginReq(
                if (KttAppInfo.isTestServer()) LoginConfig.APP_MOBILE_ID_HTJ else LoginConfig.APP_MOBILE_ID_ONLINE,
                mobile,
                authCode
            )
        ).awaitResponse()
        // A null response, a non-2xx status or a null body all fall through to the error branch.
        val info = if (response != null && response.isSuccessful) response.body() else null
        if (info != null) {
            LoginSession.setAccessToken(info.accessToken)
            LoginSession.setUin(info.uin)
            LoginSession.setUserId(info.uid.toString())

            // loginLoading is left true here, and autoLogin clears it when it finishes.
            autoLogin(context, info)
        } else {
            loginLoading.value = false
            // A missing error body is parsed as empty text, which gives code 0.
            loginError.value = parseError(response?.errorBody()?.string() ?: "")
        }
    }

    fun sendAuthCode(mobile: String) = viewModelScope.launch(Dispatchers.Main) {
        val response = service.requestAuthCode(
            SendCodeReq(
                mobile,
                if (KttAppInfo.isTestServer()) LoginConfig.APP_MOBILE_ID_HTJ else LoginConfig.APP_MOBILE_ID_ONLINE
            )
        ).awaitResponse()
        if (response != null && response.isSuccessful) {
            sendCodeError.value = RequestError(200, "")
        } else {
            sendCodeError.value = parseError(response?.errorBody()?.string() ?: "")
        }
    }

    private fun autoLogin(context: Context, info: WXLoginInfo) = viewModelScope.launch(Dispatchers.Main) {
        val response = service.autoLogin().awaitResponse()
        if (response != null && response.isSuccessful) {
            LoginSession.setLoginInitInfo(response.body())
            LoginHelper.getInstance().onLoginSuccess(info)

            // This runs as its own coroutine and is not awaited, and its result is ignored.
            signProtocol(43)

            MetaInfoHelper.getInstance().requestMetaInfo(context, 4)
            NetworkConfigHelper.notifyAppInfoChanged()
            LoginHelper.getInstance().syncSysCookie(
                HttpConfig.getHost(), info.accessToken, info.uid.toString(), info.uin
            )
            val now = TimeStamp.getRealLocalTime()
            MMKV.getGlobalConfig()
                .encodeLong("KEY_LAST_REFRESH_TOKEN_TIME", now.toLong())
            loginLoading.value = false
            autoLoginSuccess.value = true
        } else {
            loginLoading.value = false
            loginError.value = parseError(response?.errorBody()?.string() ?: "")
        }
    }

    private fun signProtocol(type: Int) = viewModelScope.launch(Dispatchers.Main) {
        val protocolReq = SignProtocolReq(arrayListOf(type))
        service.signProtocol(protocolReq).awaitBody()
    }

}
