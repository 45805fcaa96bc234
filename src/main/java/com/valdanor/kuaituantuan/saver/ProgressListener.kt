/*
 * Callback that receives a progress value together with its total.
 */
package com.valdanor.kuaituantuan.saver

interface ProgressListener {
    fun onProgress(progress: Int, total: Int)
}
