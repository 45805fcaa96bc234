/*
 * Answers whether leak errors should be uploaded by reading a remote feature flag on each call;
 * the flag defaults to enabled.
 */
package com.valdanor.kuaituantuan.papm

import com.valdanor.pinduoduo.arch.config.RemoteConfig

class KttLeakObserverUploadLeak : () -> Boolean {
    override fun invoke(): Boolean {
        return RemoteConfig.getInstance().isFeatureEnabled("ktt_debug_is_upload_leak_error", true);
    }
}
