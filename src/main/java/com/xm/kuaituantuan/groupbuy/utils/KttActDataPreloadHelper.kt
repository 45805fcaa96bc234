/*
 * Keeps the group-buy feed list on disk between page lifetimes. On page start a background
 * coroutine reads a per-user JSON file into memory and posts it to feedsLiveData, and on page
 * destroy another coroutine writes the in-memory copy back. The companion's current is set to each
 * new instance on construction and reset to null in onPageResume. Both disk paths run in
 * GlobalScope on AppDispatchers.io(), so they are not tied to the page, and a missing file, empty
 * text or caught read or write exception ends the coroutine without a result.
 */
package com.xm.kuaituantuan.groupbuy.utils

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.service.QueryIxviLinFeedsListResp
import com.valdanor.kuaituantuan.home.api.MainObserver
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import coroutine.AppDispatchers
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import account.session.PageLifecycle
import app.info.LoginSession

class KttActDataPreloadHelper @MainObserver constructor() : PageLifecycle {
    /**
     * Observers receive the loaded list on the main thread, because it is delivered with postValue
     * from the IO coroutine.
     */
    val feedsLiveData = MutableLiveData<QueryIxviLinFeedsListResp>()

    init {
        current = this
    }

    companion object {
        var current: KttActDataPreloadHelper? = null
    }

    /**
     * Set only by loadCacheFromDisk and read by saveCacheToDisk; while it is null or its feed list
     * is empty, nothing is written.
     */
    private var cachedFeeds: QueryIxviLinFeedsListResp? = null

    override fun onPageCreate() {
        super.onPageCreate()
    }

    override fun onPageStart() {
        super.onPageStart()
        loadCacheFromDisk()
    }

    override fun onPageResume() {
        super.onPageResume()
        current = null
    }

    override fun onPagePause() {
        super.onPagePause()
    }

    override fun onPageStop() {
        super.onPageStop()
    }

    override fun onPageDestroy() {
        saveCacheToDisk()
    }

    override fun onPageRelease() {
        super.onPageRelease()
    }

    private fun loadCacheFromDisk() {
        GlobalScope.launch(AppDispatchers.io()) {
            val feedsListDisk = buildCachePath(AppContextHolder.getContext(), getCacheKey())
            if (feedsListDisk.isNullOrEmpty()) return@launch
            val cacheFile = File(feedsListDisk).let { file ->
                if (file.exists()) file
                else return@launch
            }
            val feedsJson = try {
                cacheFile.readText()
            } catch (e: Exception) {
                null
            }
            // An unreadable or empty file is treated as having no cache.
            if (feedsJson.isNullOrEmpty()) return@launch
            // A parsed response whose feedsList is null or empty is dropped, so neither
            // cachedFeeds nor the LiveData changes.
            JsonUtils2.fromJson(feedsJson, QueryIxviLinFeedsListResp::class.java)?.takeIf {
                    !it.feedsList.isNullOrEmpty()
                }
                ?.also {
                    cachedFeeds = it
                    feedsLiveData.postValue(it)
                }
        }
    }

    private fun saveCacheToDisk() {
        GlobalScope.launch(AppDispatchers.io()) {
            val feedsCache = cachedFeeds
            if (feedsCache?.feedsList.isNullOrEmpty()) return@launch
            val tempFeedsCache =
                QueryIxviLinFeedsListResp(feedsCache?.feedsList, "", "", true, null, null, null)
            val feedsListDisk = buildCachePath(AppContextHolder.getContext(), getCacheKey())
            if (feedsListDisk.isNullOrEmpty()) return@launch
            val feedsListJson: String = JsonUtils2.toJson(tempFeedsCache)

            val cacheFile = File(feedsListDisk)
            try {
                if (!cacheFile.exists()) {
                    // If the file cannot be created, the write is skipped; exceptions from
                    // creating or writing are caught and ignored.
                    if (!cacheFile.createNewFile()) return@launch
                }
                cacheFile.writeText(feedsListJson)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns null only when context.cacheDir is null; otherwise it creates a subdirectory named
     * by LoginSession.getUin() if needed, so the path ends in <uin>/ktt_group_buy_feeds.cache.
     */
    private fun buildCachePath(context: Context, key: String): String? {
        return context.cacheDir?.let { cacheDir ->
            val userCacheDir = File(cacheDir, LoginSession.getUin()).apply {
                if (!exists()) mkdirs()
            }
            File(userCacheDir, "$key.cache").path
        }
    }

    private fun getCacheKey() = "ktt_group_buy_feeds"
}
