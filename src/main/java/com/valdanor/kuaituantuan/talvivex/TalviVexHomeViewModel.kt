/*
 * Holds the state of a feed home screen: a paged moment feed, keyword and image search over the
 * feed or over one album, search history, and header, cart and banner data, all exposed as
 * LiveData. Most public actions launch on viewModelScope with Dispatchers.IO, call MomentApi or
 * ShopQueryApi and publish results with postValue. Moments come from queryMoments or
 * fetchSearchResults, which share one Mutex, and go into mergeMoments, which keys them by moment
 * id in momentMap; updateMomentList then rebuilds the sorted moments list and posts a copy. Feed
 * paging and search state live in two nested singleton objects, so every instance of this class
 * shares them.
 */
package com.valdanor.kuaituantuan.talvivex

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.MomentApi
import app.api2.ShopQueryApi
import app.info.KttAppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.BitmapUtils2
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.data.service.BannerInfoReq
import com.valdanor.kuaituantuan.data.service.BannerInfoResp
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.KttSubscribeInfoResp
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.MomentUserInfo
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp
import com.valdanor.kuaituantuan.data.service.QueryFeedsMomentsReq
import com.valdanor.kuaituantuan.data.service.SaveTopFollowRedHeadReq
import com.valdanor.kuaituantuan.data.service.SearchFeedsMomentsReq
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.kuaituantuan.data.service.TopFollowResp
import com.valdanor.kuaituantuan.data.service.UserBaseInfo
import com.valdanor.kuaituantuan.data.service.VipActivityInfo
import com.valdanor.kuaituantuan.data.service.WsMomentsDescInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.common.upload.task.GalerieService
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import upload.ImageUploadTask
import java.io.File

class TalviVexHomeViewModel : ViewModel() {

    // Orders moments by publish time, newest first
    class PublishTimeComparator<T> : Comparator<MomentInfo> {
        /**
         * The arguments go to compareValues swapped, so a later publishTime sorts first;
         * compareValues puts null below any value, so here moments with no publish time sort last.
         */
        override fun compare(o1: MomentInfo, o2: MomentInfo): Int {
            val compare = compareValues(
                o2.contentInfo?.publishTime,
                o1.contentInfo?.publishTime
            )

            return compare
        }

    }


    /**
     * Feed cursor: lastKey is sent with the next feed query and hasMore decides whether
     * loadMoreMoments runs at all; reloadMoments resets both before querying.
     */
    object FeedsPagingState {
        var lastKey: String = ""
        var hasMore: Boolean = true
    }

    /**
     * albumUin chooses between feed search and album search and also picks the storage scene for
     * search history; timestamp is set once per search and sent as submitTime on every page of it;
     * total is taken from page 1 only.
     */
    object AlbumSearchState {
        var albumUin: String = ""
        var total: Long = 0
        var timestamp: Long = 0     //本次搜索的时间戳
        var pageIndex: Int = 1      //页码
    }

    /**
     * Both services are created on first use rather than when the ViewModel is constructed.
     */
    private val feedsServiceLazy = lazy {
        RetrofitManager.getInstance().createService(MomentApi::class.java)
    }

    private val personalServiceLazy = lazy {
        RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
    }
    private val feedsService: MomentApi
        get() = feedsServiceLazy.value
    private val personalService: ShopQueryApi
        get() = personalServiceLazy.value

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading
    private val _loadingMore = MutableLiveData<Boolean>()
    val loadingMore: LiveData<Boolean>
        get() = _loadingMore
    val loadMoreDone = MutableLiveData<Boolean>()
    /**
     * Sent as type with every feed and search query; set it through updateCurrentPage so
     * pageLiveData stays in step.
     */
    var currentPage: Int = 0
        private set
    val pageLiveData = MutableLiveData<Int>(0)
    val wsDescInfo = MutableLiveData<WsMomentsDescInfo>()
    val vipActivityInfo = MutableLiveData<VipActivityInfo>()
    val userBaseInfo = MutableLiveData<UserBaseInfo>()
    val topFollow = MutableLiveData<TopFollowResp>()

    /**
     * Held across a whole feed or search request, so only one runs at a time and the paging cursor
     * is read and updated as one step.
     */
    private val mutex = Mutex()
    /**
     * Keyed by momentId, with the empty string when a moment has none. This map is what every edit
     * changes; moments is only ever rebuilt from it.
     */
    private val momentMap = mutableMapOf<String, MomentInfo>()
    /**
     * Cleared and refilled by updateMomentList under the instance lock; searchMoreMoments reads it
     * to decide whether a search has results to extend.
     */
    val moments = mutableListOf<MomentInfo>()
    val momentsLive = MutableLiveData<List<MomentInfo>>()
    /**
     * Posted from newArrivalCnt on every feed query, and set from wsDescInfo by
     * onWsMomentsDescInfoUpdated.
     */
    val newArrivalCount = MutableLiveData<Int>()
    private val _personalInfo = MutableLiveData<PersonalInfoResp>()
    val personalInfo: LiveData<PersonalInfoResp>
        get() = _personalInfo
    /**
     * Newest first; posting and saving use only the first 10 entries.
     */
    val searchHistory = mutableListOf<String>()
    val searchHistoryLive = MutableLiveData<List<String>>()
    val cartAmount = MutableLiveData<Int>(0)     //购物车商品数量
    val pendingImage = MutableLiveData<String>()
    val wxSubInfo = MutableLiveData<KttSubscribeInfoResp?>()
    val bannerInfo = MutableLiveData<BannerInfoResp?>()
    val dataChanged = MutableLiveData<Boolean>()

    /**
     * 512 KB. compressImage lowers the JPEG quality in proportion when a file is larger than this.
     */
    private val maxImageBytes = 512 * 1024      // 最大限制512K

    fun queryBannerInfo(platform: Int, pageSn: String, version: String): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val resp = feedsService.queryBanner(
                BannerInfoReq(platform, pageSn, version)
            ).awaitBody()
            // A null body leaves bannerInfo at its last value.
            if (resp != null) {
                bannerInfo.postValue(resp)
            }
        }

    /**
     * Uins recorded by recordUserMoment; sent as skipUinList with feed queries and cleared
     * whenever mergeMoments replaces the whole map.
     */
    val uinSet = HashSet<String>()

    /**
     * Null rather than an empty list when no uin is recorded; a new list is built on each read.
     */
    val uinList: List<String>?
        get() = if (uinSet.isEmpty()) {
            null
        } else {
            uinSet.toList()
        }

    val albumTotal: Long
        get() = AlbumSearchState.total

    val searchEnabled = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()
    val noMoreData = MutableLiveData<Boolean>()
    val searching = MutableLiveData<Boolean>()

    // ------------------------------------------------------ fun ------------------------------------------------------

    fun reloadMoments(): Job = viewModelScope.launch(Dispatchers.IO) {
        _loading.postValue(true)
        // The cursor is reset first so queryMoments starts from the first page; the result then
        // replaces the whole map and clears uinSet through mergeMoments(isClear = true).
        FeedsPagingState.apply {
            hasMore = true
            lastKey = ""
        }
        val moments = queryMoments(false)
        mergeMoments(moments, true)
        _loading.postValue(false)
    }

    @Synchronized
    fun removeOlderMoments(moment: MomentInfo) {
        val before = momentMap.size
        // The survivors go into a new map that is copied back, instead of removing entries from
        // momentMap while forEach walks it.
        val map = mutableMapOf<String, MomentInfo>()
        momentMap.forEach { (id, item) ->
            if (!TextUtils.equals(item.userInfo?.uin, moment.userInfo?.uin) ||
                (item.contentInfo?.publishTime ?: 0L) >= (moment.contentInfo?.publishTime ?: 0L)
            ) {
                map[id] = item
            }
        }
        momentMap.clear()
        momentMap.putAll(map)
        Log.i(
            "TalviVexHomeViewModel",
            "removeOlderMoments, beforeSize:${before}, afterSize:${momentMap.size}"
        )
        updateMomentList()
    }

    /**
     * 记录用户发布过动态
     */
    fun recordUserMoment(moment: MomentInfo) {
        // A missing uin is recorded as the empty string. The moment itself is not inserted; it
        // only serves as the cutoff for removeOlderMoments.
        val uin = moment.userInfo?.uin ?: ""
        uinSet.add(uin)
        removeOlderMoments(moment)
    }

    fun deleteMoment(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // A null body ends the coroutine and leaves the local list untouched.
        feedsService.deleteMoment(SetMomentReq(id)).awaitBody() ?: return@launch
        // The local copy is removed once the delete call returns a body.
        synchronized(this@TalviVexHomeViewModel) {
            momentMap.remove(id)
            updateMomentList()
        }
    }

    fun setMomentSale(id: String, enableSale: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // The response is not inspected; updateMoment then launches a separate coroutine that
            // refetches the moment, so the local copy follows the server either way.
            if (enableSale) {
                feedsService.putOnSale(SetMomentReq(id)).awaitBody()
            } else {
                feedsService.takeOffSale(SetMomentReq(id)).awaitBody()
            }
            updateMoment(id)
        }

    fun setMomentTop(id: String, enableTop: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // Same pattern as setMomentSale: send the toggle, then refetch the moment through
            // updateMoment.
            if (enableTop) {
                feedsService.putTop(SetMomentReq(id)).awaitBody()
            } else {
                feedsService.cancelTop(SetMomentReq(id)).awaitBody()
            }
            updateMoment(id)
        }

    /**
     * With ignoreKey the request starts from the beginning and the cursor is neither read nor
     * moved; otherwise the stored lastKey is sent and hasMore and lastKey are updated from the
     * response.
     */
    private suspend fun queryMoments(ignoreKey: Boolean = false): List<MomentInfo> {
        return mutex.withLock {
            val response = feedsService.queryFeeds(
                QueryFeedsMomentsReq(
                    if (ignoreKey) "" else FeedsPagingState.lastKey,
                    type = currentPage,
                    skipUinList = uinList
                )
            ).awaitBody()
            // Default image URLs; when readable, the remote config value, split on commas,
            // replaces the built-in list, and a failure to read it is only logged.
            var defaultImgs = "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png".split(',')
            try {
                defaultImgs = RemoteConfig.getInstance().getString(
                    "ktt_url_config.ktt_default_img_urls",
                    "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
                ).split(',')
            } catch (e: Exception) {
                PLog.i("TalviVexHomeViewModel", e.message ?: "")
            }
            // onEach edits the response objects in place: a moment with exactly one resource whose
            // url is in defaultImgs gets resources set to null, while a moment with two resources
            // keeps both even if one is a default.
            val moments = response?.moments?.onEach {
                val hasDefault =
                    it.contentInfo?.resources?.size == 1 && defaultImgs.contains(
                        it.contentInfo?.resources?.get(
                            0
                        )?.url ?: ""
                    )
                if (hasDefault) {
                    it.contentInfo?.resources = null
                }
            }
            if (!ignoreKey) {
                // A null response sets hasMore to false, which stops loadMoreMoments; lastKey is
                // cleared whenever there are no more pages.
                FeedsPagingState.hasMore = response?.more ?: false
                FeedsPagingState.lastKey = if (FeedsPagingState.hasMore) {
                    response?.lastKey ?: ""
                } else {
                    ""
                }
            }
            // Posted on every query, as 0 when the response or its count is missing.
            newArrivalCount.postValue(response?.newArrivalCnt ?: 0)
            return@withLock moments ?: emptyList()
        }
    }

    fun loadMoreMoments(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Returns at once when the cursor reports no more pages. New moments are merged without
        // clearing, so a moment with an id already present replaces the stored one.
        if (!FeedsPagingState.hasMore) {
            return@launch
        }
        _loadingMore.postValue(true)

        val moments = queryMoments()
        mergeMoments(moments)
        _loadingMore.postValue(false)
        loadMoreDone.postValue(false)
    }

    /**
     * Missing publish times sort as 0, so those moments go last; every method that edits momentMap
     * ends by calling this.
     */
    @Synchronized
    private fun updateMomentList() {
        moments.clear()
        // Rebuilt newest-first from the map on every change. A copy of the list is posted, so
        // observers never hold the list that later calls clear and refill.
        moments.addAll(momentMap.values.sortedByDescending { it.contentInfo?.publishTime ?: 0L })
        momentsLive.postValue(moments.toList())
    }

    fun updateMoment(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // Refetches one moment and stores it under the given id, adding it if absent; a null body
        // leaves the local copy unchanged. The same default-image rule as queryMoments is applied
        // before storing.
        feedsService.queryMomentDetail(
            GetMomentDetailReq(id)
        ).awaitBody()?.let {
            var defaultImgs = "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png".split(',')
            try {
                defaultImgs = RemoteConfig.getInstance().getString(
                    "ktt_url_config.ktt_default_img_urls",
                    "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
                ).split(',')
            } catch (e: Exception) {
                PLog.i("TalviVexHomeViewModel", e.message ?: "")
            }
            val hasDefault =
                it.contentInfo?.resources?.size == 1 && defaultImgs.contains(
                    it.contentInfo?.resources?.get(
                        0
                    )?.url ?: ""
                )
            if (hasDefault) {
                it.contentInfo?.resources = null
            }
            // Instance lock, as in deleteMoment, so the store and rebuild happen as one step.
            synchronized(this@TalviVexHomeViewModel) {
                momentMap[id] = it
                updateMomentList()
            }
        }
    }

    @Synchronized
    private fun mergeMoments(moments: List<MomentInfo>, isClear: Boolean = false) {
        // isClear replaces the whole feed and also forgets the recorded uins; without it, entries
        // with the same momentId are overwritten, and moments missing an id all share the
        // empty-string key.
        if (isClear) {
            momentMap.clear()
            clearUinSet()
        }
        moments.forEach {
            momentMap[it.contentInfo?.momentId ?: ""] = it
        }
        updateMomentList()
    }

    fun repostMoment(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // Whatever republish returns, updateMoment refetches the moment afterwards.
        feedsService.republishMoment(
            SetMomentReq(id)
        ).awaitBody()
        updateMoment(id)
    }

    /**
     * The page a moment's images come from (source_content), or null when the query fails.
     */
    suspend fun queryImageSourceUrl(id: String): String? =
        feedsService.queryImageSource(SetMomentReq(id)).awaitBody()?.content

    fun queryCartAmount(): Job = viewModelScope.launch(Dispatchers.IO) {
        val amountResp = feedsService.queryShoppingCart().awaitBody()
        amountResp?.apply {
            // calcCartAmount runs on the response object; a null body leaves cartAmount at its
            // last value.
            cartAmount.postValue(calcCartAmount())
        }
    }

    fun queryHeadInfo(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Reads the logged-in uin from LoginSession each time the query runs.
        val uin = LoginSession.getUin()
        val info = personalService.queryFeedsHead(PersonalInfoReq(uin)).awaitBody()
        info?.also {
            _personalInfo.postValue(it)
        }
    }

    fun queryWxSubscribe(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val params = hashMapOf<String, String>()
        params["pageName"] = "ktt_app_main_page"
        params["action"] = "0"
        // The request carries fixed pageName and action values; a null body posts nothing.
        val resp = feedsService.querySubscribe(params).awaitBody() ?: return@launch
        wxSubInfo.postValue(resp)
    }

    private suspend fun compressImage(path: String): String {
        // Returns an empty string when the path is not an existing file. Any path containing .png
        // is first converted to JPG, keeping the original file if the converter returns an empty
        // path.
        var file = File(path)
        if (!(file.isFile && file.exists())) {
            return ""
        }

        if (path.contains(".png")) {
            val jpgPath = BitmapUtils2.convertPngToJpg(file)
            if (!TextUtils.isEmpty(jpgPath)) {
                file = File(jpgPath)
            }
        }

        var quality = 80
        // Quality starts at 80; above maxImageBytes it becomes maxImageBytes / size × 100 and is
        // then clamped to 20..100. Example: a 1 MB file gives 524288 / 1048576 × 100 = 50; a 4 MB
        // file gives 12, raised to 20.
        if (BitmapUtils2.getFileSize(file) > maxImageBytes) {
            quality = ((maxImageBytes * 1.0f / BitmapUtils2.getFileSize(file)) * 100).toInt()
        }

        quality = when {
            quality > 100 -> 100
            quality < 20 -> 20
            else -> quality
        }

        PLog.i("TalviVexHomeViewModel", "quality = $quality")

        // Only quality is constrained in this call; exceptions from Compressor propagate to
        // uploadImage.
        return Compressor.compress(AppContextHolder.getContext(), file) {
            quality(quality)
        }.absolutePath
    }

    private val uploadedImageUrls = mutableMapOf<String, String>()

    private suspend fun uploadImage(path: String): String {
        // Runs on IO. A compression exception is logged and yields an empty URL, as does a null
        // upload result or a null url. The MIME type falls back to image/jpeg when it can't be
        // derived from the path.
        return withContext(Dispatchers.IO) {
            val compressedPath = try {
                compressImage(path)
            } catch (ex: Exception) {
                PLog.e("TalviVexHomeViewModel", android.util.Log.getStackTraceString(ex))
                return@withContext ""
            }

            val uploadTask = ImageUploadTask.ImageUploadTaskBuilder.builder()
                .filePath(compressedPath)
                .accessToken(LoginSession.getAccessToken())
                .mediaType(MimeTypeUtils.getMimeTypeFromUrl(compressedPath) ?: "image/jpeg")
                .uploadType(2)
                .build()
            val uploadResult = GalerieService.getInstance().syncUpload(uploadTask)
            uploadResult?.url ?: ""
        }
    }

    fun searchMoments(keyword: String, img: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // Starts a new search: page 1, a fresh timestamp shared by all pages of this search,
        // results that replace the whole map, and a non-blank keyword moved to the front of the
        // history.
        _loading.postValue(true)
        AlbumSearchState.pageIndex = 1
        AlbumSearchState.timestamp = System.currentTimeMillis()     //每次搜索都记录当前时间戳
        val moments = fetchSearchResults(keyword, img, AlbumSearchState.pageIndex)
        mergeMoments(moments, true)
        addSearchHistory(keyword)
        _loading.postValue(false)
    }

    fun searchMoreMoments(keyword: String, imgPath: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // Does nothing while the list is empty; otherwise it moves to the next page of the search
        // state and merges the results into the existing map.
        if (moments.isEmpty()) {
            return@launch
        }
        _loadingMore.postValue(true)
        AlbumSearchState.pageIndex++
        val moments = fetchSearchResults(keyword, imgPath, AlbumSearchState.pageIndex)
        mergeMoments(moments)
        _loadingMore.postValue(false)
        loadMoreDone.postValue(false)
    }

    private suspend fun fetchSearchResults(keyword: String, imgPath: String, pageIndex: Int): List<MomentInfo> {
        // Holds the mutex across image upload and search. An empty albumUin searches the feed by
        // keyword; otherwise the album endpoint gets the keyword as albumKey plus the album uin.
        // Both paths apply the default-image rule, set total only on page 1 and return an empty
        // list for a null body.
        return mutex.withLock {
            // A blank path sends an empty imgUrl; otherwise the image is compressed and uploaded,
            // and a failed upload also sends an empty string.
            val image = if (!imgPath.isBlank()) {
                if (!uploadedImageUrls.containsKey(imgPath)) {
                    uploadImage(imgPath)
                } else {
                    uploadedImageUrls[imgPath] ?: ""
                }
            } else ""
            //如果没有传相册的uin，请求的就是搜索首页
            if (TextUtils.isEmpty(AlbumSearchState.albumUin)) {
                val moments = feedsService.searchFeeds(
                    SearchFeedsMomentsReq(
                        type = currentPage,
                        keyword = keyword,
                        imgUrl = image,
                        pageNo = pageIndex,
                        submitTime = AlbumSearchState.timestamp
                    )
                ).awaitBody()
                var defaultImgs = "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png".split(',')
                try {
                    defaultImgs = RemoteConfig.getInstance().getString(
                        "ktt_url_config.ktt_default_img_urls",
                        "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
                    ).split(',')
                } catch (e: Exception) {
                    PLog.i("TalviVexHomeViewModel", e.message ?: "")
                }
                val searchResult = moments?.moments?.onEach {
                    val hasDefault =
                        it.contentInfo?.resources?.size == 1 && defaultImgs.contains(
                            it.contentInfo?.resources?.get(
                                0
                            )?.url ?: ""
                        )
                    if (hasDefault) {
                        it.contentInfo?.resources = null
                    }
                }
                if (pageIndex == 1) {
                    AlbumSearchState.total = moments?.total ?: 0
                }
                return@withLock searchResult ?: emptyList()
            } else {    //传了相册uin，请求的就是相册首页
                val albumMoments = feedsService.searchAlbumMoments(
                    SearchFeedsMomentsReq(
                        type = currentPage,
                        imgUrl = image,
                        pageNo = pageIndex,
                        submitTime = AlbumSearchState.timestamp,
                        albumKey = keyword,
                        uin = AlbumSearchState.albumUin
                    )
                ).awaitBody()
                var defaultImgs = "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png".split(',')
                try {
                    defaultImgs = RemoteConfig.getInstance().getString(
                        "ktt_url_config.ktt_default_img_urls",
                        "https://cdn.shop.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
                    ).split(',')
                } catch (e: Exception) {
                    PLog.i("TalviVexHomeViewModel", e.message ?: "")
                }
                val searchResult = albumMoments?.moments?.onEach {
                    val hasDefault =
                        it.contentInfo?.resources?.size == 1 && defaultImgs.contains(
                            it.contentInfo?.resources?.get(
                                0
                            )?.url ?: ""
                        )
                    if (hasDefault) {
                        it.contentInfo?.resources = null
                    }
                }
                if (pageIndex == 1) {
                    AlbumSearchState.total = albumMoments?.total ?: 0
                }
                // Album results carry their author in albumUserInfo; it is copied into userInfo,
                // with missing fields as empty strings, so userInfo, which removeOlderMoments
                // compares, is filled for album results too.
                searchResult?.forEach {
                    it.userInfo = MomentUserInfo(
                        uin = it.albumUserInfo?.uin ?: "",
                        avatar = it.albumUserInfo?.avatar ?: "",
                        name = it.albumUserInfo?.name ?: ""
                    )
                }
                return@withLock searchResult ?: emptyList()
            }
        }
    }

    fun setAlbumUin(uin: String) {
        // Also picks the storage scene for search history, so set it before loadSearchHistory or a
        // search.
        AlbumSearchState.albumUin = uin
    }

    fun updateCurrentPage(page: Int) {
        // Only changes the type sent with later queries; nothing is reloaded here.
        currentPage = page
        pageLiveData.postValue(page)
    }

    fun queryUserBaseInfo(): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.querySelfBaseInfo().awaitBody()?.apply {
            userBaseInfo.postValue(this)
        }
    }

    fun queryTopFollowEntranceList(): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.queryTopFollowEntrance().awaitBody().apply {
            // A null body still posts an empty TopFollowResp, unlike the other queries here, which
            // then leave their LiveData unchanged.
            topFollow.postValue(this ?: TopFollowResp())
        }
    }

    fun saveTopFollowRedHead(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.saveTopFollowRedHead(
            SaveTopFollowRedHeadReq(uin)
        ).awaitBody()
    }

    fun queryWsMomentsDescInfo(): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.queryFeedsStatis().awaitBody()?.apply {
            wsDescInfo.postValue(this)
        }
    }

    /**
     * The feed statistics report how many new moments the followed shops posted; that count is
     * the one the refresh header shows.
     */
    fun onWsMomentsDescInfoUpdated() {
        // Uses setValue, so it must run on the main thread; it does nothing until wsDescInfo holds
        // a value with a num.
        val num = wsDescInfo.value?.num ?: return
        newArrivalCount.value = num.toInt()
    }

    fun queryVipActivityInfo(): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.queryVipHasStatistics().awaitBody()?.apply {
            vipActivityInfo.postValue(this)
        }
    }

    fun clearUinSet() {
        uinSet.clear()
    }

    fun loadSearchHistory() {
        // History is stored per logged-in uin and per scene (feed or album, by albumUin) as a JSON
        // array string. An empty or malformed value leaves the list empty because the parse
        // exception is swallowed. The in-memory list itself is posted, not a copy.
        val historyMMKV = MMKV.forScene(
            LoginSession.getUin(),
            if (TextUtils.isEmpty(AlbumSearchState.albumUin)) MMKV.SCENE.TALVIVEX else MMKV.SCENE.ALBUM
        )
        val raw = historyMMKV.getString("search_history", "")
        val history = mutableListOf<String>()
        try {
            val arr = JSONArray(raw)
            for (i in 0 until arr.length()) history.add(arr.getString(i))
        } catch (e: Exception) {}

        searchHistory.clear()
        searchHistory.addAll(history.take(10))
        searchHistoryLive.postValue(searchHistory)
    }

    private fun addSearchHistory(keyword: String) {
        // A blank keyword is ignored. An equal entry is removed before inserting at index 0, so a
        // repeated keyword moves to the front instead of appearing twice.
        if (keyword.isBlank()) return
        searchHistory.remove(keyword)
        searchHistory.add(0, keyword)
        searchHistoryLive.postValue(searchHistory.take(10))
        saveSearchHistory()
    }

    private fun saveSearchHistory() {
        // Writes to the scene chosen by albumUin at save time, the same rule loadSearchHistory
        // uses to read.
        val arr = JSONArray()
        searchHistory.take(10).forEach { arr.put(it) }
        val historyMMKV = MMKV.forScene(
            LoginSession.getUin(),
            if (TextUtils.isEmpty(AlbumSearchState.albumUin)) MMKV.SCENE.TALVIVEX else MMKV.SCENE.ALBUM
        )
        historyMMKV.putString("search_history", arr.toString())
    }

    fun clearSearchHistory() {
        // Also overwrites the stored history with an empty array.
        searchHistory.clear()
        searchHistoryLive.postValue(searchHistory)
        saveSearchHistory()
    }

    fun setDataChanged(changed: Boolean) {
        // Uses postValue, so it can be called from any thread.
        dataChanged.postValue(changed)
    }
}
