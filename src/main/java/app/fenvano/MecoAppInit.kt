/*
 * Registers an app-start hook that runs only outside safe mode and only in non-main processes.
 * There it starts WebViewEngine with the Meco provider, logger and config source when the system
 * is supported.
 */
package app.fenvano

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.valdanor.kuaituantuan.common.init.AppInit
import com.valdanor.kuaituantuan.common.init.IAppInit
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2
import app.util.SystemSupportChecker
import webview.bridge.WebViewEngine

class MecoAppInit @AppInit constructor() : IAppInit {
    override fun getPriority(): IAppInit.Priority {
        return IAppInit.Priority.priority_6;
    }

    override fun shouldInit(processName: String, context: Context, safeMode: Boolean): Boolean {
        return !safeMode
    }

    override fun onAppInit(context: Context) {
        if (!ProcessUtils2.isMainProcess()) {
            if (SystemSupportChecker.isSupported(context)) {
                WebViewEngine.init(context, null, MecoApiProvider(), MecoLogger(), null, MecoConfigSource())
            } else {
                // Otherwise only the system WebView is prepared: from Android P, WebView use in
                // more than one process needs a distinct data directory suffix, here the process
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 多进程使用WebView时，需要指定后缀名
                    WebView.setDataDirectorySuffix(ProcessUtils2.getProcessName())
                }
            }
        }
    }
}
