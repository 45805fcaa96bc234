/*
 * Supplies the leak plugin's options. Extras come from PageReporter's page tags, and the
 * upload-success URL is only logged. Hprof cropping is controlled by a remote flag. Both crop
 * switches go through isClosed, so the one flag "ab_crop_hprof" (default true) governs both, and
 * it is re-read and logged on every call. Visibility and tracking are fixed false and upload is
 * fixed true. Most other options delegate to ConfigDefaults with this instance.
 */
package com.valdanor.kuaituantuan.papm

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import app.impression.ConfigDefaults
import com.valdanor.im.logger.Log
import com.valdanor.pinduoduo.arch.config.RemoteConfig

class LeakPluginCallback : app.impression.ImpressionOptions {
    override fun getExtras(): Map<String, String> {
        return pagereport.PageReporter.pageTags
    }

    /**
     * Nothing is done with the URL beyond writing it to the log.
     */
    override fun setTag(url: String) {
        Log.i("KttLeakPluginCallback", "uploadOomHprofSuccessCallback, url: " + url)
    }

    override fun isVisible(): Boolean {
        return false
    }

    /**
     * Its result is the hprof crop flag; isCropDumpHprofEnabled and isCropOomHprofEnabled both
     * return it.
     */
    override fun isClosed(): Boolean {
        val cropHprofForOOM = RemoteConfig.getInstance().isFeatureEnabled("ab_crop_hprof", true);
        Log.i("KttLeakPluginCallback", "cropHprofForOOM: $cropHprofForOOM")
        return cropHprofForOOM
    }

    override fun isEnabled(): Boolean = ConfigDefaults.isDefaultDisabled(this)

    override fun isActive(): Boolean = ConfigDefaults.isDebugDefault(this)

    override fun isDirty(): Boolean = ConfigDefaults.isLoggingDefault(this)

    override fun isFrozen(): Boolean = ConfigDefaults.isCacheDefault(this)

    override fun isReady(): Boolean = ConfigDefaults.isCompressDefault(this)

    override fun isPaused(): Boolean = ConfigDefaults.isNetworkDefault(this)

    override fun isRunning(): Boolean = ConfigDefaults.isPreloadDefault(this)

    /**
     * The cast is unchecked, so a set of another class returned by createDefaultSet would throw
     * ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFilterSet(): HashSet<String> = ConfigDefaults.createDefaultSet(this) as HashSet<String>

    override fun getLimit(): Long = ConfigDefaults.getDefaultTimeout(this)

    override fun getDelay(): Long = ConfigDefaults.getDefaultCacheSize(this)

    override fun addTags(vararg tags: String) {
        ConfigDefaults.setDefaultTags(this, *tags)
    }

    override fun bindView(view: View) {
        ConfigDefaults.attachDefault(this, view)
    }

    override fun toBitmap(drawable: Drawable): Bitmap? = ConfigDefaults.createDefaultBitmap(this, drawable)

    override fun isTracking(): Boolean = false

    override fun isLoggingEnabled(): Boolean = ConfigDefaults.isLoggingDefault(this)

    override fun isUploadEnabled(): Boolean = true

    /**
     * Dump and OOM cropping read the same flag, so they differ only if the config changes between
     * the two calls.
     */
    override fun isCropDumpHprofEnabled(): Boolean = isClosed()

    override fun isCropOomHprofEnabled(): Boolean = isClosed()

    companion object
}
