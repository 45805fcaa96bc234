/*
 * Asks the loaded core for a GPU info string by calling a static method through reflection on a
 * delegate class resolved with the WebView provider class loader. Any failure or non-String result
 * gives null.
 */
package meco.support;

import androidx.annotation.Nullable;

import util.ReflectInvoker;

import meco.logger.MLog;
import meco.webkit.WebViewFactory;

public class GpuInfoUtil {
    @Nullable
    public static String getGpuInfo() {
        try {
            Object res = ReflectInvoker.invoke(null, Class.forName("com.android.meco.chromium.delegate.MecoCoreDelegate", true, WebViewFactory.getProviderClassLoader()), "getGpuInfo", new Class[0], new Object[0]);
            if (res instanceof String) {
                return (String) res;
            }
        } catch (Exception e) {
            MLog.e("MecoSDK.VssUtil", "getGpuInfo:", e);
        }
        return null;
    }
}
