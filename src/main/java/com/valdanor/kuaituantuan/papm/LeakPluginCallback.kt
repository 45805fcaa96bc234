package com.valdanor.kuaituantuan.papm

import com.valdanor.im.logger.Log
import com.valdanor.pinduoduo.arch.config.RemoteConfig

class LeakPluginCallback : app.impression.ImpressionOptions {
    override fun getExtras(): Map<String, String> {
        return app.page.PageReporter.extras
    }

    override fun setTag(url: String) {
        // Only logs the url; nothing is stored.
        Log.i("KttLeakPluginCallback", "uploadOomHprofSuccessCallback, url: " + url)
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun isClosed(): Boolean {
        // Enabled when the switch is absent. Its value is returned unchanged as isClosed.
        val cropHprofForOOM = RemoteConfig.instance().isFeatureEnabled("ab_crop_hprof", true);
        Log.i("KttLeakPluginCallback", "cropHprofForOOM: $cropHprofForOOM")
        return cropHprofForOOM
    }

    companion object
}
