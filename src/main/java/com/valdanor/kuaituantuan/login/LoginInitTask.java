/*
 * During process start-up, if a userId is already stored, this task re-runs auto-login and stores
 * the returned init info. A deleted account is sent to the "log_off" route. Separately, it asks
 * LoginHelper to refresh the token when the last recorded refresh is more than 24 hours old.
 */
package com.valdanor.kuaituantuan.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;
import com.valdanor.kuaituantuan.data.bean.LoginInitInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.AutoLoginReq;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.router.Router;

import java.io.IOException;

import app.info.LoginSession;

import app.net.retrofit.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * 负责进程初始化阶段的登录初始化
 */
public class LoginInitTask extends ProcessInit {

    @AppInit
    public LoginInitTask() {
    }

    @Override
    public IAppInit.Priority getPriority() {
        return IAppInit.Priority.priority_0;
    }

    @Override
    public void onAppInit(@NonNull Context context) {
        // With no stored userId, nothing is requested and no refresh is checked.
        if (!TextUtils.isEmpty(LoginSession.getUserId())) {
            AutoLoginReq autoLoginReq = new AutoLoginReq();
            RetrofitManager.getInstance()
                    .createService(LoginApi.class)
                    .autoLogin(autoLoginReq)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<LoginInitInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(LoginInitInfo info) {
                            Log.i("LoginInit", "loginInit:%s", info);
                            LoginSession.setLoginInitInfo(info);
                            if (info != null && info.isDelAccount) {
                                Router.build("log_off").go(context);
                            }
                        }

                        // Errors are only logged. Unlike LoginHelper's flow, the stored identity
                        // is not cleared.
                        @Override
                        public void onError(Throwable e) {
                            PLog.e("cold init login", "login init error" + e);
                            if (e instanceof HttpException) {
                                try {
                                    PLog.e("cold init login", ((HttpException) e).response().errorBody().string());
                                } catch (IOException ioException) {
                                    PLog.e("cold init login", ioException.getMessage() == null ? "" : ioException.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            //nothing
                        }
                    });

            // A missing key reads as 0. When no refresh was ever recorded, the elapsed time is
            // huge and a refresh always follows.
            long lastRefreshTime = MMKV.getGlobalConfig().readLong("KEY_LAST_REFRESH_TOKEN_TIME",0L);

            // 24 * 60 * 60 * 1000 = 86,400,000 ms. This check runs right after subscribing and
            // does not wait for the auto-login result.
            if(TimeStamp.getRealLocalTime() - lastRefreshTime > 24 * 60 * 60 * 1000){
                LoginHelper.getInstance().refreshToken();
            }
        }
    }
}
