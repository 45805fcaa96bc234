/*
 * Runs WeChat sign-in and keeps the session, listeners and WebView cookies in step with it.
 * requestWxLogin starts WeChat auth with a two-part time state. loginWithWx then posts the code
 * and those times to /login. WXLoginObserver stores the returned token, uid and uin in
 * LoginSession and chains an auto-login call. On that call's success, AutoLoginObserver notifies
 * every registered LoginListener, signs the protocol, records the refresh time and writes the
 * cookies. refreshToken takes a shorter path that replaces only the token and cookies. The
 * listener set is static and shared, and add and remove calls are queued on the dispatcher
 * handler.
 */
package com.valdanor.kuaituantuan.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.bean.LoginInitInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.AutoLoginReq;
import com.valdanor.kuaituantuan.login.rtfclassdef.TokenInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginReq;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.network.NetworkConfigHelper;
import com.valdanor.kuaituantuan.pddid.MetaInfoHelper;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.router.Router;

import java.io.IOException;
import java.util.Arrays;

import app.info.KttAppInfo;
import app.info.LoginSession;

import app.thread.HandlerManager;

import app.net.retrofit.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import android.webkit.CookieManager;

import util.ObserverList;

import retrofit2.HttpException;

import app.registry.ServiceLocator;

/**
 * 登录相关
 */
public class LoginHelper {
    /**
     * Filled lazily by getInstance. The observers below call LoginHelper.getInstance() for cookie
     * sync, so this field and the helper they hold are both in use.
     */
    public static LoginHelper instance;

    /**
     * Static, so it is one set shared by every LoginHelper. Each success or failure is dispatched
     * to all listeners registered at that moment.
     */
    public static final ObserverList<LoginListener> listeners = new ObserverList<>();

    /**
     * Created on the first call, and the same object is returned after that.
     */
    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    /**
     * timeInfo must hold at least two space-separated parts, in the format requestWxLogin builds
     * for req.state, or indexing throws. For "500 520", callServerTime becomes "500" and callTime
     * becomes "520".
     */
    public void loginWithWx(Context context, String code, String timeInfo) {
        PLog.i("LoginHelper", "enter login logic");
        String[] timeStrArray = timeInfo.split(" ");
        WXLoginReq wxLoginReq = new WXLoginReq();
        // On the test server the appId is LoginTimeouts.timeoutB, otherwise
        // LoginTimeouts.timeoutA.
        wxLoginReq.appId = KttAppInfo.isTestServer() ? LoginTimeouts.timeoutB : LoginTimeouts.timeoutA;
        wxLoginReq.code = code;
        wxLoginReq.callTime = timeStrArray[1];
        wxLoginReq.callServerTime = timeStrArray[0];
        // Becomes "com.tencent.mm:<md5>:<label>". If the lookup fails it is just
        // "com.tencent.mm:", because getSignatureInfo returns "".
        String sourceApplication = "com.tencent.mm:" + getSignatureInfo(AppContextHolder.getContext(), "com.tencent.mm");
        wxLoginReq.sourceApplication = sourceApplication;
        LoginApi loginApi = RetrofitManager.getInstance().createService(LoginApi.class);
        // The request runs on the io scheduler and is observed on the main thread.
        // WXLoginObserver's callbacks, and the navigation they trigger, therefore run on the UI
        // thread.
        loginApi.wxLogin(wxLoginReq).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WXLoginObserver(this, loginApi, context));
    }

    public void onLoginSuccess(WXLoginInfo wxLoginInfo) {
        Log.i("LoginHelper", "onLoginSuccess");
        // notifySuccess returns Unit, so it can be the lambda's result for dispatch.
        listeners.dispatch(listener -> notifySuccess(wxLoginInfo, listener));
    }

    public void onLoginFailed() {
        Log.i("LoginHelper", "onLoginFailed");
        listeners.dispatch(listener -> notifyFailed(listener));
    }

    /**
     * If WeChat is missing, a toast is shown and no request is sent. Otherwise the result arrives
     * outside this class, and loginWithWx is the next step.
     */
    public void requestWxLogin(Context context) {
        IWXAPI wxApi = ServiceLocator.getWxApi();
        if (!wxApi.isWXAppInstalled()) {
            PLog.e("LoginHelper", "wx is not installed");
            ToastUtils.showToastMessage("请下载微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is "real local time, a space, device millis", the two fields that loginWithWx
        // splits apart again.
        req.state = TimeStamp.getRealLocalTime() + " " + System.currentTimeMillis();
        boolean result = wxApi.sendReq(req);
        PLog.i("LoginHelper", "wx login start:" + result);
    }

    public interface LoginListener {
        /**
         * 登录成功
         *
         * @param wxLoginInfo 登录信息
         */
        void onSuccess(WXLoginInfo wxLoginInfo);

        /**
         * 登录失败
         */
        void onFailed();
    }

    /**
     * Registers at once on the caller's thread. addListener instead posts the registration to the
     * dispatcher handler.
     */
    public static void registerListener(LoginListener listener) {
        listeners.registerObserver(listener);
    }


    /**
     * Registration happens later on the dispatcher handler, so a result dispatched before that
     * runs does not reach this listener.
     */
    public void addListener(final LoginListener listener) {
        HandlerManager.getDispatcherHandler().post(() -> registerListener(listener));
    }

    public void removeListener(LoginListener listener) {
        // Runs later on the dispatcher handler, in order after any earlier addListener.
        HandlerManager.getDispatcherHandler().post(() -> listeners.unregisterObserver(listener));
    }


    /**
     * For an HttpException it also logs the server's error body. A failure to read that body is
     * logged instead of thrown.
     */
    public final void logHttpError(Throwable e) {
        PLog.e("LoginHelper", "http error: " + e);
        if (e instanceof HttpException) {
            try {
                PLog.e("LoginHelper", "error message: " + ((HttpException) e).response().errorBody().string(), e);
            } catch (IOException ex) {
                PLog.e("LoginHelper", "IOException: " + ex);
            }
        }
    }

    /**
     * Inner class bound to LoginHelper.this. By default an error is only logged through
     * logHttpError, and subclasses supply onNext.
     */
    public abstract class BaseObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onError(Throwable e) {
            callLogHttpError(LoginHelper.this, e);
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * There is no observeOn, so RefreshTokenObserver.onNext runs on an io thread.
     */
    public void refreshToken() {
        LoginApi loginApi = RetrofitManager.getInstance().createService(LoginApi.class);
        loginApi.getRefreshToken().subscribeOn(Schedulers.io())
                .subscribe(new RefreshTokenObserver(this));
    }

    public final void signProtocol(){
        // The request carries a one-element list holding 43. The result is only logged by
        // SignProtocolObserver, and errors go to logHttpError.
        SignProtocolReq signProtocolReq = new SignProtocolReq(Arrays.asList(43));
        RetrofitManager.getInstance().createService(LoginApi.class)
                .signProtocol(signProtocolReq)
                .subscribeOn(Schedulers.io()).subscribe(new SignProtocolObserver(this));
    }

    /**
     * Static forwarders that the nested observers use to reach the helper's instance methods.
     */
    public static void callClearUserInfo(LoginHelper helper) {
        helper.clearUserInfo();
    }

    public static void callLogHttpError(LoginHelper helper, Throwable e) {
        helper.logHttpError(e);
    }

    public static void callSignProtocol(LoginHelper helper) {
        helper.signProtocol();
    }

    /**
     * Both return Unit.INSTANCE so they can serve as the return value of the dispatch lambdas.
     */
    public static Unit notifyFailed(LoginListener listener) {
        listener.onFailed();
        return Unit.INSTANCE;
    }

    public static Unit notifySuccess(WXLoginInfo lastLoginInfo, LoginListener listener) {
        listener.onSuccess(lastLoginInfo);
        return Unit.INSTANCE;
    }

    /**
     * Handles the /login response. It keeps the context and api so that the chained auto-login can
     * reuse them.
     */
    public class WXLoginObserver extends BaseObserver<WXLoginInfo> {
        private final LoginHelper loginHelper;
        private final LoginApi loginApi;
        private final Context context;

        public WXLoginObserver(LoginHelper loginHelper, LoginApi loginApi, Context context) {
            this.loginHelper = loginHelper;
            this.loginApi = loginApi;
            this.context = context;
        }

        /**
         * The current token and userId are copied to the "last" slots before being overwritten.
         * Empty values are skipped so that an earlier backup is not erased.
         */
        @Override
        public void onNext(WXLoginInfo loginInfo) {
            //备份旧的accessToken、userId
            String lastAccessToken = LoginSession.getAccessToken();
            if (!TextUtils.isEmpty(lastAccessToken)) {
                LoginSession.setLastAccessToken(lastAccessToken);
            }
            String lastUserId = LoginSession.getUserId();
            if (!TextUtils.isEmpty(lastUserId)) {
                LoginSession.setLastUserId(lastUserId);
            }
            String accessToken = loginInfo.accessToken;
            long uid = loginInfo.uid;
            String uin = loginInfo.uin;
            PLog.i("LoginHelper", "uid: " + uid + " uin: " + uin);
            // Saved before autoLogin is called, so that request and any cookie sync see the new
            // identity.
            LoginSession.setAccessToken(accessToken);
            LoginSession.setUserId(String.valueOf(uid));
            LoginSession.setUin(uin);
            PLog.i("LoginHelper", "user info saved: " + LoginSession.getUserId() + " " + LoginSession.getUinFromStore());
            AutoLoginReq autoLoginReq = new AutoLoginReq();
            // The request is sent empty. The new session comes from the LoginSession values set
            // just above.
            loginApi.autoLogin(autoLoginReq).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AutoLoginObserver(this, loginInfo, accessToken, uid, uin));
        }


        /**
         * Replaces BaseObserver.onError, so logHttpError is not called here. It logs the status
         * code and body itself, then notifies listeners of the failure.
         */
        @Override
        public void onError(Throwable e) {
            if (e instanceof HttpException) {
                PLog.e("LoginHelper", "get userId http status code: " + ((HttpException) e).code());
                try {
                    PLog.e("LoginHelper", "error response body: " + ((HttpException) e).response().errorBody().string());
                } catch (IOException ex) {
                    PLog.e("LoginHelper", "IO exception:" + ex);
                }
            } else {
                PLog.e("LoginHelper", "Login error: " + e);
            }
            loginHelper.onLoginFailed();
        }

        /**
         * Stores the uid, uin and token for the cookie sync. It reaches context and loginHelper
         * through the enclosing WXLoginObserver.
         */
        public class AutoLoginObserver extends BaseObserver<LoginInitInfo> {
            private final WXLoginObserver observer;
            private final WXLoginInfo loginInfo;
            private final String accessToken;
            private final long uid;
            private final String uin;

            public AutoLoginObserver(WXLoginObserver observer, WXLoginInfo loginInfo, String accessToken, long uid, String uin) {
                this.observer = observer;
                this.loginInfo = loginInfo;
                this.accessToken = accessToken;
                this.uid = uid;
                this.uin = uin;
            }

            @Override
            public void onNext(LoginInitInfo info) {
                Log.i("LoginHelper", "loginInit:%s", info);
                // Stored before the deleted-account check, even when info is null.
                LoginSession.setLoginInitInfo(info);
                //账号已删除,跳转到log_off页面
                if (info != null && info.isDelAccount) {
                    Router.build("log_off").go(observer.context);
                    return;
                }
                // Listeners are told first, then the protocol is signed, meta info is requested
                // and the app info is refreshed.
                observer.loginHelper.onLoginSuccess(loginInfo);
                callSignProtocol(observer.loginHelper);
                MetaInfoHelper.getInstance().requestMetaInfo(observer.context, 4);
                NetworkConfigHelper.notifyAppInfoChanged();
                // LoginInitTask reads this time to decide whether a token refresh is due.
                MMKV.getGlobalConfig().encodeLong("KEY_LAST_REFRESH_TOKEN_TIME", TimeStamp.getRealLocalTime());
                LoginHelper.getInstance().syncSysCookie(HttpConfig.getHost(), accessToken, String.valueOf(uid), uin);
            }

            /**
             * Logs through BaseObserver, then blanks the stored identity. Listeners get no
             * onFailed call on this path.
             */
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PLog.e("LoginHelper", "login init error" + e);
                callClearUserInfo(observer.loginHelper);
            }
        }
    }


    /**
     * 清除用户信息
     */
    public final void clearUserInfo() {
        // The "last" token and userId backups and the stored LoginInitInfo are left as they are.
        LoginSession.setAccessToken("");
        LoginSession.setUserId("");
        LoginSession.setUin("");
        LoginSession.setNickname("");
        // Tells network config that the app info has changed after the identity is blanked.
        NetworkConfigHelper.notifyAppInfoChanged();
    }

    public class SignProtocolObserver extends BaseObserver<Void> {
        private final LoginHelper loginHelper;

        public SignProtocolObserver(LoginHelper loginHelper) {
            this.loginHelper = loginHelper;
        }

        @Override
        public void onNext(Void aVoid) {
            PLog.i("LoginHelper","signProtocol onNext");
        }
    }

    public class RefreshTokenObserver extends BaseObserver<TokenInfo> {
        private final LoginHelper loginHelper;

        public RefreshTokenObserver(LoginHelper loginHelper) {
            this.loginHelper = loginHelper;
        }

        @Override
        public void onNext(TokenInfo t) {
            // Only the token changes. The cookies are rebuilt from the stored userId and uin, and
            // the refresh time is reset, which restarts LoginInitTask's 24-hour window.
            LoginSession.setAccessToken(t.token);
            NetworkConfigHelper.notifyAppInfoChanged();
            LoginHelper.getInstance().syncSysCookie(HttpConfig.getHost(), t.token, LoginSession.getUserId(), LoginSession.getUinFromStore());
            MMKV.getGlobalConfig().encodeLong("KEY_LAST_REFRESH_TOKEN_TIME", TimeStamp.getRealLocalTime());
        }
    }

    /**
     * Writes three cookies for host into the WebView cookie store: user id, access token and uin.
     */
    public void syncSysCookie(String host, String accessToken, String userId, String uin) {
        Log.i("LoginHelper", "syncSysCookie, host:%s", host);
        CookieManager sysManager = CookieManager.getInstance();
        sysManager.setAcceptCookie(true);
        sysManager.setCookie(host, "pdd_user_id=" + userId);
        // The remote flag defaults to false. When it is true, the token cookie gets the Secure and
        // HttpOnly attributes.
        if (RemoteConfigUtils.INSTANCE.getBooleanConfig("ab_ktt_enable_token_secure", false)) {
            sysManager.setCookie(host, "PDDAccessToken=" + accessToken + "; Secure; HttpOnly");
        } else {
            sysManager.setCookie(host, "PDDAccessToken=" + accessToken);
        }
        sysManager.setCookie(host, "pdd_user_uin=" + uin);
        // flush makes the cookie store persist the new values.
        CookieManager.getInstance().flush();
    }


    /**
     * Returns "<md5 of first signature>:<app label>". Any exception, such as the package not being
     * installed, yields "".
     */
    public final String getSignatureInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            int flags = 64; // PackageManager.GET_SIGNATURES
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // The signature's char string is lowercased before hashing, so the digest depends on
            // that exact text.
            String md5 = MD5Utils.digest(signatures[0].toCharsString().toLowerCase());
            String label = packageInfo.applicationInfo.loadLabel(pm).toString();
            return md5 + ":" + label;
        } catch (Exception e) {
            return "";
        }
    }

}
