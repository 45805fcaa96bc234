/*
 * Retrofit interface mapping three paths to calls that each return an RxJava Observable of a
 * response type. WX login and auto login each take a request object; token refresh takes none.
 */
package com.valdanor.kuaituantuan.login;

import com.valdanor.kuaituantuan.login.rtfclassdef.AutoLoginReq;
import com.valdanor.kuaituantuan.login.rtfclassdef.LoginInitInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.TokenInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginReq;

import io.reactivex.Observable;

import retrofit2.q.a;
import retrofit2.q.e_2;
import retrofit2.q.m;

public interface LoginService {

    @m("/login")
    Observable<WXLoginInfo> WXLoginCall(@a WXLoginReq wxLoginReq);

    /**
     * Called by LoginInit at cold start with an AutoLoginReq that has no fields set.
     */
    @m("/api/ws/user/auto_login")
    Observable<LoginInitInfo> loginInit(@a AutoLoginReq autoLoginReq);

    /**
     * Takes no parameter, so the call sends no request object of its own.
     */
    @e_2("/api/galilei/refresh/token")
    Observable<TokenInfo> refreshToken();
}
