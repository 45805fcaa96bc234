/*
 * Builds one IWXAPI client lazily through a nested holder class, whose static block runs on the
 * first read of WxApiHolder.api, which JVM class initialisation makes happen once. Creation picks
 * a context, registers the app ID, then routes the SDK's own logging into PLog through
 * WxLogAdapter.
 */
package app.log2;

import android.content.Context;

import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.bridge.HtjBridge;

import app.info.KttAppInfo;

import me.ele.lancet.base.annotations.ProviderFor;

public class WxApiProvider {

    public static class WxApiHolder {
        public static final IWXAPI api;

        static {
            // On the test server the application context is passed through HtjBridge.wrapContext
            // first; otherwise it is used as is.
            Context context = KttAppInfo.isTestServer() ? HtjBridge.wrapContext(AppContextHolder.getContext()) : AppContextHolder.getContext();
            api = WXAPIFactory.createWXAPI(context, KttAppInfo.getWechatAppId(), true);
            api.registerApp(KttAppInfo.getWechatAppId());
            api.setLogImpl(new WxLogAdapter());
        }
    }

    /**
     * Forwards each SDK log level to the PLog method of the same letter with tag and message
     * unchanged.
     */
    public static class WxLogAdapter implements ILog {
        @Override
        public void d(String tag, String msg) {
            PLog.d(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            PLog.e(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            PLog.i(tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            PLog.v(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            PLog.w(tag, msg);
        }
    }

    @ProviderFor
    public static IWXAPI getWxApi() {
        return WxApiHolder.api;
    }
}
