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

/**
 * Supplies one shared WeChat SDK API object for the whole process.
 */
public class WxApiProvider {

    /**
     * Holder class: the static block runs on first access to api, and JVM class initialisation
     * runs it once, even under concurrent callers.
     */
    public static class WxApiHolder {
        public static final IWXAPI api;

        static {
            // On the test server the app context is wrapped before the SDK sees it.
            Context context = KttAppInfo.isTestServer() ? HtjBridge.wrapContext(AppContextHolder.getContext()) : AppContextHolder.getContext();
            api = WXAPIFactory.createWXAPI(context, KttAppInfo.getWechatAppId(), true);
            // Registers with the same app id the API was created with.
            api.registerApp(KttAppInfo.getWechatAppId());
            api.setLogImpl(new WxLogAdapter());
        }
    }

    /**
     * Forwards every SDK log level to the PLog method of the same name.
     */
    public static class WxLogAdapter implements ILog {
        @Override
        public void d(String s, String s1) {
            PLog.d(s, s1);
        }

        @Override
        public void e(String s, String s1) {
            PLog.e(s, s1);
        }

        @Override
        public void i(String s, String s1) {
            PLog.i(s, s1);
        }

        @Override
        public void v(String s, String s1) {
            PLog.v(s, s1);
        }

        @Override
        public void w(String s, String s1) {
            PLog.w(s, s1);
        }
    }

    @ProviderFor
    public static IWXAPI getWxApi() {
        return WxApiHolder.api;
    }
}
