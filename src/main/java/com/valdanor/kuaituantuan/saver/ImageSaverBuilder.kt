/*
 * Saves a list of image URLs to storage and returns their saved paths in URL order; setters
 * configure the save and must be called before it runs. start launches runSave on an IO
 * dispatcher, in the context's lifecycleScope when the context is a LifecycleOwner and in AppScope
 * otherwise, while startSync suspends on runSave directly. runSave checks the request id, the URLs
 * and write permission, then saveImages saves each image and reports progress on the main thread.
 */
package com.valdanor.kuaituantuan.saver

import android.Manifest
import android.content.Context
import androidx.annotation.WorkerThread
import androidx.collection.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.permission.AndroidPermission
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resids.R
import coroutine.AppScope

class ImageSaverBuilder(private val context: Context) {

    private suspend fun saveImages(
        context: Context,
        requestId: String,
        urlList: List<String>,
    ): List<String> {
        // Filled only after every URL is saved; if any step throws, the catch leaves it empty and
        // an empty list is returned.
        val result = ArrayList<String>(urlList.size)
        // saved paths keyed by index so the result keeps the order of urlList
        val savedPaths = ArrayMap<Int, String>()
        try {
            withContext(Dispatchers.Main) {
                // Progress is reported on the main thread as (total, done): for three URLs it
                // reports 3/0, then 3/1, 3/2 and 3/3 as each save finishes.
                progress?.onProgress(urlList.size, 0)
            }
            ImageSaverCommon.validateDir(context, subDir)
            PLog.i("ktt.ImageSaver", urlList.toString())
            urlList.forEachIndexed { i, currentUrl ->
                val saveUrl = ImageSaverCommon.saveImpl(context, requestId, currentUrl, constraint, subDir)
                savedPaths[i] = saveUrl
                withContext(Dispatchers.Main) {
                    progress?.onProgress(urlList.size, i + 1)
                }
            }
            for (i in urlList.indices) {
                result.add(i, savedPaths[i] ?: "")
            }
            ImageSaverCommon.cleanDir(context, subDir, result)
            delay(100)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled scope stops the save instead of being logged
            // as an error.
            if (e is CancellationException) throw e
            PLog.e("ktt.ImageSaver", "save image error: $e")
        }

        return result
    }

    private var requestId: String? = null
    private var subDir: SubDir = SubDir.ROOT

    fun setSubDir(subDir: SubDir): ImageSaverBuilder {
        this.subDir = subDir
        return this
    }

    fun setRequestId(requestId: String): ImageSaverBuilder {
        this.requestId = requestId
        return this
    }

    private val urls = mutableListOf<String>()
    private var callback: ((List<String>) -> Unit)? = null
    /**
     * Passed unchanged to ImageSaverCommon.saveImpl for every URL; 0 unless set.
     */
    private var constraint = 0

    fun setCallback(cb: (List<String>) -> Unit): ImageSaverBuilder {
        callback = cb
        return this
    }

    fun addUrl(url: String): ImageSaverBuilder {
        urls.add(url)
        return this
    }

    fun addUrls(url: List<String>): ImageSaverBuilder {
        urls.addAll(url)
        return this
    }

    fun setConstraint(constraint: Int): ImageSaverBuilder {
        this.constraint = constraint
        return this
    }

    private var progress: ProgressListener? = null

    fun setProgress(progress: ProgressListener?): ImageSaverBuilder {
        this.progress = progress
        return this
    }

    fun start() {
        val owner = context
        // lifecycleScope cancels the save when the owner is destroyed, and that cancellation
        // passes through saveImages because it is rethrown there.
        if (owner is androidx.lifecycle.LifecycleOwner) {
            owner.lifecycleScope.launch(Dispatchers.IO) {
                runSave()
            }
        } else {
            AppScope.get().launch(Dispatchers.IO) {
                runSave()
            }
        }
    }

    /**
     * Runs on the calling coroutine, and the callback, if set, fires before the list is returned.
     */
    @WorkerThread
    suspend fun startSync(): List<String> {
        return runSave()
    }

    private suspend fun runSave(): List<String> {
        val requestIdInner = requestId ?: return emptyList()
        // These early exits skip the callback, unlike the permission denial below, which invokes
        // it with an empty list.
        if (requestIdInner.isBlank() || urls.isEmpty()) {
            return emptyList()
        }
        val permitted = AndroidPermission.requestPermissionsSuspend(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        if (!permitted) {
            ToastUtils.showToastById(R.string.ktt_not_permitted_to_save_image)
            callback?.invoke(emptyList())
            return emptyList()
        }
        val ret = saveImages(context, requestIdInner, urls)
        // When launched by start, this runs on an IO thread, not the main thread.
        callback?.invoke(ret)
        return ret
    }
}
