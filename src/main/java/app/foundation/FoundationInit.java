/*
 * Resets and rebuilds the Foundation singleton with AppToolsImpl, ErrorLogger and AppInfoProvider,
 * then sets the environment type from KttAppInfo.isTestServer and registers a VisibilityListener
 * for foreground changes.
 */
package app.foundation;

import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.arch.foundation.Environment;
import com.valdanor.pinduoduo.arch.foundation.internal.AppToolsImpl;

import app.info.KttAppInfo;
import app2.AppInfoProvider;
import app2.ErrorLogger;
import app2.VisibilityListener;

public class FoundationInit {
    public static void init() {
        // Destroying first makes the following init build a fresh instance instead of returning an
        // existing one.
        Foundation.destroy();

        Foundation.setToolsClass(AppToolsImpl.class);
        Foundation.init(new ErrorLogger(), AppContextHolder.getApplication(),
                new AppInfoProvider());

        Log.i("FoundationWeaveIn","initFoundation, isHtj:" + KttAppInfo.isTestServer());
        Foundation.getInstance()
                .getEnvironment()
                .withType(KttAppInfo.isTestServer() ? Environment.Type.TEST : Environment.Type.PROD);

        // This first getTools on the new instance is what constructs AppToolsImpl, which is why
        // setToolsClass has to come earlier.
        Foundation.getInstance()
                .getTools()
                .addForegroundListener(new VisibilityListener());
    }

}
