/*
 * Receives callbacks from the WeChat open SDK. The constructor runs WXEntryInjector, which sets
 * wxApi and calls the empty onInjected hook, so wxApi is in place before onCreate. onCreate hands
 * the launch intent to wxApi.handleIntent, and the SDK then calls onReq or onResp. onResp sends a
 * successful auth code to LoginHelper for login, only logs share, mini-program and other
 * responses, and then finishes.
 */
package com.valdanor.kuaituantuan.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.login.LoginHelper;

import me.ele.lancet.base.annotations.Inject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "Ktt.WXEntryActivity";
    /**
     * Holds the code from the last successful SendAuth response. It stays null until one arrives.
     */
    public String authCode;
    @Inject
    public IWXAPI wxApi;

    /**
     * Injection runs here, so wxApi is already set when onCreate uses it.
     */
    public WXEntryActivity() {
        WXEntryInjector.injectDependencies(this);
    }

    public static void triggerOnInjected(WXEntryActivity activity) {
        activity.onInjected();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When WeChat is not installed, the method logs, shows a toast asking the user to download
        // WeChat, and returns before handleIntent. No callback then fires, and the activity is not
        // finished here.
        if (!wxApi.isWXAppInstalled()) {
            PLog.e(TAG, "wx is not installed");
            Toast.makeText(getBaseContext(), "请下载微信", Toast.LENGTH_SHORT).show();
            return;
        }
        wxApi.handleIntent(getIntent(), this);
    }

    public final void onInjected() {

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        PLog.i(TAG, "enter onResp");
        if (resp instanceof SendAuth.Resp) {
            // Only ERR_OK reaches login. The code and the state from the request are both handed
            // to LoginHelper.
            if (resp.errCode == ErrCode.ERR_OK) {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                authCode = authResp.code;
                LoginHelper.getInstance().loginWithWx(this, authCode, authResp.state);
                finish();
            } else if (resp.errCode == ErrCode.ERR_USER_CANCEL) {
                PLog.e(TAG, "code user cancel");
            } else if (resp.errCode == ErrCode.ERR_AUTH_DENIED) {
                PLog.e(TAG, "code auth denied");
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            PLog.i(TAG, "this is a share response");
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            PLog.i(TAG, "mini response:" + resp.errStr);
        } else {
            PLog.e(TAG, "unrecognized response");
        }
        // Every response type reaches this line, so the activity closes after each callback.
        finish();
    }
}
