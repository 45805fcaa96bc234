/*
 * Startup hook that acts only when a login token is stored. It then sends an auto-login request
 * whose result is ignored; only failures are logged, including the HTTP error body. Next it starts
 * a token refresh if more than 24 hours have passed since the time saved under
 * KEY_LAST_REFRESH_TOKEN_TIME. This class only reads that time, so whatever writes it controls how
 * often refreshes happen.
 */
package com.valdanor.kuaituantuan.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.core.app.AppContextProvider;
import com.valdanor.kuaituantuan.login.rtfclassdef.AutoLoginReq;
import com.valdanor.kuaituantuan.login.rtfclassdef.LoginInitInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.network.retrofit.RetrofitClient;

import base.kit.common.util.time.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.a0.a;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

public class LoginInit implements AppInit {
    @Override
    public InitProcess getInitProcess() {
        return InitProcess.MAIN;
    }

    @Override
    public void onApplicationCreate(Context context) {
        //冷启动的时候，用户已登录则做一次自动登录
        if (!TextUtils.isEmpty(AppContextProvider.getLoginToken())) {
            // Sent as created; no fields are set here.
            AutoLoginReq autoLoginReq = new AutoLoginReq();
            // The Disposable passed to onSubscribe is not kept, so nothing here can cancel this
            // call.
            RetrofitClient.getInstance().create(LoginService.class).loginInit(autoLoginReq)
                    .C(a.b())
                    .subscribe(new Observer<LoginInitInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LoginInitInfo loginInitInfo) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure is the only case handled; the throwable is logged, and for
                            // an HTTP error the response body is logged as well.
                            PLog.e("cold init login", "login init error" + e);
                            if (e instanceof HttpException) {
                                try {
                                    // string() reads the error body and may throw IOException,
                                    // which is only printed, so a failed read never escapes
                                    // onError.
                                    PLog.e("cold init login", ((HttpException) e).response().errorBody().string());
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            //尝试刷新refresh token，
            long lastRefreshTime = MMKV.q().g(LoginConstants.KEY_LAST_REFRESH_TOKEN_TIME, 0L);
            // With no saved time the default 0 is used, so a launch that has a token and no saved
            // refresh time will refresh.
            long curTime = TimeUtils.currentTimeMillis();
            //和上次refresh的时间距离超过24小时才刷新一次
            if (curTime - lastRefreshTime > 24 * 60 * 60 * 1000) {
                // Runs whatever the auto-login result turns out to be; nothing here orders the two
                // calls.
                LoginHelper.getInstance().refreshToken();
            }
        }
    }

    @Override
    public Priority onApplicationCreatePriority() {
        return Priority.priority_0;
    }
}
