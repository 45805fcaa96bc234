/*
 * Runs a phone-number login screen: the user requests an SMS code for the typed number, enters the
 * code, and submits both to MobileLoginViewModel, whose LiveData results this fragment observes.
 * onCreateViewTwin binds the lateinit views and the timer, so it must run before any other method
 * touches them. A successful code request starts a 60-second countdown that keeps the code button
 * disabled. Login errors are routed by code to a toast, to a masked crash report, or to an offer
 * of WeChat login. That offer registers this fragment with LoginHelper until onSuccess or onFailed
 * removes it. Both successful login paths open homePage with the task cleared.
 */
package com.valdanor.kuaituantuan.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import app.info.KttAppInfo
import app.util2.Throttle
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

@Route("mobile_login")
class MobileLoginFragment : BaseFragment(), TextWatcher, LoginHelper.LoginListener {

    companion object {
        const val TAG = "MobileLoginFragment"
    }

    /**
     * Built as a plain property rather than through a ViewModelProvider, so its state lives only
     * as long as this fragment object.
     */
    private val viewModel = MobileLoginViewModel()

    /**
     * Lazy, so requireContext is called only when the dialog is first used, after the fragment is
     * attached; calling it earlier would throw.
     */
    private val dialog: KttProgressDialog by lazy {
        KttProgressDialog(requireContext())
    }

    /**
     * These lateinit views are assigned in onCreateViewTwin; reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var getCodeBtn: TextView
    private lateinit var loginBtn: TextView
    private lateinit var authCode: EditText
    private lateinit var phoneNum: EditText

    /**
     * One timer per view creation; countDown restarts this same instance for each code request.
     */
    private lateinit var timer: CountDownTimer

    /**
     * Counts 60 s in 1 s ticks. onTick shows whole seconds by integer division, so 59,400 ms
     * displays 59. onFinish restores the colour, shows the resend text and re-enables the button.
     */
    class CodeCountdownTimer(private val fragment: MobileLoginFragment) :
        CountDownTimer(60000, 1000) {
        override fun onFinish() {
            fragment.getCodeBtn.setTextColor(ResourceUtils.getColor(ColorRes2.colorBackground))
            fragment.getCodeBtn.text = ResourceUtils.getString(StringRes.resendCode)
            fragment.getCodeBtn.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            fragment.getCodeBtn.text = ResourceUtils.getString(
                StringRes.countdown,
                millisUntilFinished / 1000
            )
        }
    }

    /**
     * Disabling before starting means further taps cannot request another code until onFinish
     * re-enables the button.
     */
    private fun countDown() {
        getCodeBtn.setTextColor(ResourceUtils.getColor(ColorRes2.colorText))
        getCodeBtn.isEnabled = false
        timer.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return MobileLoginViewHelper.createView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutRes2.layoutAgreement, container, false)
        phoneNum = view.findViewById(IdRes.phoneNum)
        authCode = view.findViewById(IdRes.authCode)
        getCodeBtn = view.findViewById(IdRes.getAuthCodeBtn)
        loginBtn = view.findViewById(IdRes.loginWithMobile)

        timer = CodeCountdownTimer(this)

        // Only the code field is watched, so whether login is enabled depends on the code alone,
        // not on the phone number.
        authCode.addTextChangedListener(this)

        getCodeBtn.setOnClickListener {
            // Taps within 800 ms of the previous one are dropped.
            if (ClickThrottle.isWithinGap(800L)) {
                return@setOnClickListener
            }
            // A whitespace-only number counts as blank; any other text is sent to the view model
            // as typed, without format checks.
            if (phoneNum.text.toString().isBlank()) {
                ToastUtils.showToastMessage("请先输入手机号")
                return@setOnClickListener
            }

            viewModel.sendAuthCode(phoneNum.text.toString())
        }

        loginBtn.setOnClickListener {
            // Uses a separate throttle utility from the code button, with the same 800 ms gap.
            if (Throttle.checkThrottleWithin(800L)) return@setOnClickListener
            viewModel.loginByMobile(
                requireActivity(),
                phoneNum.text.toString(),
                authCode.text.toString()
            )
        }

        // Stays disabled until afterTextChanged sees a non-empty code.
        loginBtn.isEnabled = false

        observe()

        return view
    }

    private fun observe() {
        viewModel.run {
            // Only errCode 200 starts the countdown and moves focus to the code field; 40035 shows
            // the server's message; every other code gets a fixed failure toast.
            sendCodeError.observe(viewLifecycleOwner) {
                when {
                    it.errCode == 200L -> {
                        ToastUtils.showToastMessage("验证码已发送，请注意查收")
                        countDown()
                        authCode.requestFocus()
                    }
                    it.errCode == 40035L -> {
                        ToastUtils.showToastMessage(it.errMsg)
                    }
                    else -> ToastUtils.showToastMessage("获取验证码失败")
                }
            }

            loginError.observe(viewLifecycleOwner) {
                when {
                    // These codes clear the typed code and show the server's message, without a
                    // crash report.
                    it.errCode == 40006L || it.errCode == 40012L || it.errCode == 40014L || it.errCode == 40035L -> {
                        authCode.setText("")
                        PLog.e("auth code error", it.errMsg)
                        ToastUtils.showToastMessage(it.errMsg)
                    }
                    // The same report-then-fixed-toast action repeats for several code groups
                    // below; only the final else branch uses a different toast.
                    it.errCode == 54002L || it.errCode == 54003L -> {
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("暂时无法登录，请联系客服人员")
                    }
                    it.errCode == 54004L || it.errCode == 54005L -> {
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("暂时无法登录，请联系客服人员")
                    }
                    it.errCode == 54008L || it.errCode == 54009L -> {
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("暂时无法登录，请联系客服人员")
                    }
                    // These three codes offer WeChat login instead of showing an error.
                    it.errCode == 43504L -> {
                        tryWXLogin(it.errCode)
                    }
                    it.errCode == 145000L -> {
                        tryWXLogin(it.errCode)
                    }
                    it.errCode == 145001L -> {
                        tryWXLogin(it.errCode)
                    }
                    it.errCode == 40003L || it.errCode == 40100L || it.errCode == 43012L -> {
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("暂时无法登录，请联系客服人员")
                    }
                    it.errCode == 43502L -> {
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("暂时无法登录，请联系客服人员")
                    }
                    it.errCode == 43046L || it.errCode == 43053L || it.errCode == 43054L -> {
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("暂时无法登录，请联系客服人员")
                    }
                    // These codes log and show the server's message without a crash report.
                    it.errCode == 43020L || it.errCode == 54012L || it.errCode == 54013L -> {
                        PLog.e("mobile login error", it.errMsg)
                        ToastUtils.showToastMessage(it.errMsg)
                    }
                    else -> {
                        // Any unlisted code is reported and gets a toast that differs from the
                        // fixed message used above.
                        reportMobileLoginError(
                            phoneNum.text.toString(),
                            authCode.text.toString(),
                            "errCode : ${it.errCode}  errMsg : ${it.errMsg}"
                        )
                        ToastUtils.showToastMessage("请检查网络，稍后重试")
                    }
                }
            }

            // A false value is ignored; true opens homePage in a fresh task and then finishes the
            // hosting activity.
            autoLoginSuccess.observe(viewLifecycleOwner) {
                if (it) {
                    Log.i("MobileLoginFragment", "onSuccess, loginResult")
                    Router.build("homePage")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .go(this@MobileLoginFragment)
                    requireActivity().finish()
                }
            }

            // A dismiss arriving first would create the lazy dialog just to dismiss it.
            loginLoading.observe(viewLifecycleOwner) {
                if (it) {
                    dialog.show()
                } else {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Skipped on the test server or when the phone is blank. The exception is never thrown: it
     * only carries the masked details to CrashUtils. The code is replaced by the same number of
     * asterisks, so a 6-digit code appears as ******.
     */
    private fun reportMobileLoginError(phone: String, authCode: String, errMsg: String) {
        if (KttAppInfo.isTestServer() || phone.isBlank()) {
            return
        }
        // keep only the first and last three digits of a full-length number
        val newPhone: String
        // For example, 12345678901 becomes 123*****901, while a 10-digit entry is logged unmasked.
        if (phone.length < 11) {
            newPhone = phone
        } else {
            val startPhone = phone.substring(0, 3)
            val endPhone = phone.substring(phone.length - 3)
            newPhone = "$startPhone*****$endPhone"
        }

        val e =
            IllegalArgumentException("phone : $newPhone  phone.length : ${phone.length}  authCode : ${"*".repeat(authCode.length)}  errMsg : $errMsg")

        CrashUtils.pushErrorInfo(e)
    }

    /**
     * The listener is added only if the user confirms in ConfirmDialog. Each confirmation adds it
     * again, and onSuccess or onFailed removes it.
     */
    private fun tryWXLogin(errorCode: Long) {
        Log.i(TAG, "errorCode:%s", errorCode)
        ConfirmDialog(requireContext()) {
            LoginHelper.getInstance().addListener(this)
            LoginHelper.getInstance().requestWxLogin(AppContextHolder.getContext())
        }.show()
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from writing to the button after the fragment is destroyed.
        timer.cancel()
        super.onDestroy()
    }

    /*********************************************Text Watcher********************************************/

    override fun afterTextChanged(s: Editable?) {
        // Elvis binds tighter than >, so a null Editable counts as length 0 and disables login.
        if (s?.length?:0 > 0) {
            loginBtn.background = ResourceUtils.getDrawable(DrawableRes2.iconLogo)
            loginBtn.isEnabled = true
        } else {
            loginBtn.background = ResourceUtils.getDrawable(DrawableRes2.iconCheck)
            loginBtn.isEnabled = false
        }
    }

    /**
     * Empty because only afterTextChanged is needed; TextWatcher still requires this override.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**********************************************Text Watcher********************************************/


    /*********************************************LoginListener********************************************/
    override fun onSuccess(codeCatchInfo: WXLoginInfo?) {
        // Unregisters first, so further LoginHelper callbacks do not reach this fragment. The
        // WeChat info's url, or an empty string, is passed as link_url. Unlike the mobile path,
        // this does not call finish on the activity.
        LoginHelper.getInstance().removeListener(this)
        Log.i(TAG, "onSuccess, info:%s", codeCatchInfo)
        Router.build("homePage")
            .with(
                bundleOf(
                    "link_url" to (codeCatchInfo?.url ?: "")
                )
            )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .go(this)
    }

    /**
     * Only unregisters the listener; no message is shown to the user.
     */
    override fun onFailed() {
        LoginHelper.getInstance().removeListener(this)
    }
    /*********************************************LoginListener********************************************/
}
