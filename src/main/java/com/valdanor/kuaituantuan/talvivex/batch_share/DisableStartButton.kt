/*
 * Disables the fragment's start button and dims it to half opacity.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

internal suspend fun BatchShareFragment.disableStartButton() {
    startBtn.isEnabled = false
    startBtn.alpha = 0.5f
}
