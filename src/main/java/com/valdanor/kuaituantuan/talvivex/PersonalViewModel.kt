/*
 * Keeps the paged state behind a personal page and loads it through three lazily created Retrofit
 * services. Moments, album labels, images, videos and activities each follow the same cycle: a
 * load returns early while its loading flag is set or its hasMore flag is false, requests the
 * current page, appends the body to its backing ArrayList, posts that same list object and
 * advances the page. The refresh methods reset page, hasMore and the list before loading. Moment,
 * image and video requests share one listTimestamp, captured only when resetTimestamp is set, so
 * all pages of one listing send the same submit time. Edits such as putTop, onSale or republish
 * call the server first, then updateMoment refetches that one moment and replaces it in place.
 */
package com.valdanor.kuaituantuan.talvivex

import app.info.LoginSession
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ActivityApi
import app.api2.MomentApi
import app.api2.ShopQueryApi
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.RespError
import com.valdanor.kuaituantuan.data.service.CategoryVo
import com.valdanor.kuaituantuan.data.service.FilterConditions
import com.valdanor.kuaituantuan.data.service.KttActivityListWithMomentsReq
import com.valdanor.kuaituantuan.data.service.KttSubscribeInfoResp
import com.valdanor.kuaituantuan.data.service.Label
import com.valdanor.kuaituantuan.data.service.LabelReq
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.SceneValueReq
import com.valdanor.kuaituantuan.data.service.AlbumAuthReq
import com.valdanor.kuaituantuan.data.service.AlbumSubscribeReq
import com.valdanor.kuaituantuan.data.service.FollowReq
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp
import com.valdanor.kuaituantuan.data.service.PersonalListsReq
import com.valdanor.kuaituantuan.data.service.PersonalListsResp
import com.valdanor.kuaituantuan.data.service.SearchFeedsMomentsReq
import com.valdanor.kuaituantuan.data.service.TransferMomentsReq
import com.valdanor.kuaituantuan.data.service.UnClassifiedLabelReq
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.basekit.util.TimeStamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse

/**
 * Holds paged state for a personal page: moments, album labels, images, videos and activities.
 * Each list keeps its page number, hasMore flag and loading flag. Whatever reads or changes the
 * lists and flags runs on Dispatchers.Main, where the observers read the posted lists, and only
 * awaits the requests; it publishes through postValue.
 */
class PersonalViewModel : ViewModel() {

    /**
     * Submit time sent with moment, image and video page requests. It is taken from TimeStamp once
     * per reset and reused by every later page until the next reset.
     */
    private var listTimestamp = 0L
    /**
     * When true, the next getMoments, getMomentsByConditions, getImages or getVideos call stores a
     * fresh local time in listTimestamp and clears this flag. refresh, refreshMomentsByKeyWords
     * and a tag or filter change set it again.
     */
    private var resetTimestamp = true

    /**
     * Filled by getHomePageInfo, which follow and cancelAudit launch again after a non-null
     * result, so the header data is reloaded after those actions.
     */
    private val personalInfoData = MutableLiveData<PersonalInfoResp?>()

    //通用的错误
    private val respErrorData = MutableLiveData<RespError>()

    /**
     * Receives true after a moment, image, video or label page is stored and false when that
     * request fails. syncHeadMoments, the transfer loads and the activity load post nothing here.
     */
    private val loadResultData = MutableLiveData<Boolean>()

    //我的朋友圈
    private val momentListData = MutableLiveData<List<MomentInfo>>()
    /**
     * The same ArrayList instance is posted after every change, so observers receive this object
     * rather than a snapshot.
     */
    private val moments = ArrayList<MomentInfo>()
    /**
     * Next moment page to request, starting at 1. Only a successful load advances it, including
     * one that returned an empty page.
     */
    private var momentPage = 1
    /**
     * Also used as the page size of the page-1 request in syncHeadMoments.
     */
    private var momentPageSize = 20
    /**
     * Set to false when a response reports hasMore false. Later paged moment loads then return
     * early until a reset sets it back to true.
     */
    private var momentHasMore = true
    /**
     * Only ever posted with false, at the moment paging ends.
     */
    private val momentHasMoreData = MutableLiveData<Boolean>()

    //朋友圈标签
    private val tagIdList = ArrayList<String>()
    /**
     * Posted by getMoments whenever the tag filter changes.
     */
    private val tagIdsData = MutableLiveData<List<String>>()
    /**
     * Guards against overlapping moment requests. It is set before the await and cleared by
     * resetLoadingStates. refreshTransferMoments and syncHeadMoments set it without checking it
     * first.
     */
    private var momentLoading = false
    private val momentLoadingData = MutableLiveData<Boolean>()

    //相册
    private val labelListData = MutableLiveData<List<CategoryVo>>()
    /**
     * Backing list for labelListData. On the last page it may also hold a synthetic unclassified
     * group with categoryId -1.
     */
    private val labels = ArrayList<CategoryVo>()
    /**
     * Next label page, starting at 1. Label responses carry no hasMore, so the end of paging is
     * judged from the page size.
     */
    private var labelPage = 1
    private var labelPageSize = 20
    private var labelHasMore = true

    //相册是否有更多
    private val labelHasMoreData = MutableLiveData<Boolean>()
    private var labelLoading = false
    private val labelLoadingData = MutableLiveData<Boolean>()

    /**
     * Nullable entries mirror the response list type. The index lookups treat a null entry as
     * having a null momentId.
     */
    private val imageListData = MutableLiveData<List<MomentInfo?>>()
    private val images = ArrayList<MomentInfo?>()
    private var imagePage = 1
    private var imagePageSize = 20
    /**
     * Cleared only when a response reports hasMore false; refresh with pageNo 2 sets it back to
     * true.
     */
    private var imageHasMore = true
    private val imageHasMoreData = MutableLiveData<Boolean>()
    private var imageLoading = false
    private val imageLoadingData = MutableLiveData<Boolean>()

    private val videoListData = MutableLiveData<List<MomentInfo?>>()
    private val videos = ArrayList<MomentInfo?>()
    /**
     * Next video page. Videos share listTimestamp with moments and images.
     */
    private var videoPage = 1
    private var videoPageSize = 20
    private var videoHasMore = true
    private val videoHasMoreData = MutableLiveData<Boolean>()
    private var videoLoading = false
    private val videoLoadingData = MutableLiveData<Boolean>()

    /**
     * Created on first use from the shared RetrofitManager. It serves the home, moment, image,
     * video, label, transfer, follow and fan-application queries.
     */
    private val mNetService: ShopQueryApi by lazy { RetrofitManager.getInstance().createService(ShopQueryApi::class.java) }
    /**
     * Serves per-moment operations (detail, republish, sale state, pinning, delete) as well as
     * subscription and cart queries.
     */
    private val mFeedsOpService: MomentApi by lazy { RetrofitManager.getInstance().createService(MomentApi::class.java) }
    /**
     * Used only for the activity list with moments.
     */
    private val mGroupBuyService: ActivityApi by lazy { RetrofitManager.getInstance().createService(ActivityApi::class.java) }

    /**
     * Set by refresh, refreshMomentsByKeyWords and refreshTransferMoments. refreshingData gets
     * true only from refreshTransferMoments, and false from resetLoadingStates when this flag is
     * cleared.
     */
    private var refreshing = false
    private val refreshingData = MutableLiveData<Boolean>()

    /**
     * Posted by getCartNum with 0 when no body comes back.
     */
    private val cartNumData = MutableLiveData<Int>()
    /**
     * queryWxSubscribe and checkWxSubscribe send the same request but post to these two separate
     * LiveData, so two observers can react to each call independently.
     */
    private val wxSubInfoData = MutableLiveData<KttSubscribeInfoResp>()
    private val wxSubscribeCheckData = MutableLiveData<KttSubscribeInfoResp>()

    private val flagData = MutableLiveData<Boolean>()

    /**
     * Written by setEnabled and read by isEnabled; no other method here reads it.
     */
    private var enabled = false
    /**
     * Filter last applied by getMomentsByConditions or setFilterConditions. It stays null until
     * first set, and refresh then falls back to an empty FilterConditions.
     */
    private var currentConditions: FilterConditions? = null
    private val conditionsData = MutableLiveData<FilterConditions?>()

    private val activityListData = MutableLiveData<List<KttActivityInfo>>()
    private val activities = ArrayList<KttActivityInfo>()
    /**
     * Next activity page. A reset sets it back to 1 together with the page size.
     */
    private var activityPage = 1
    private var activityPageSize = 20
    /**
     * Activity responses are judged by size: a page shorter than activityPageSize ends paging.
     */
    private var activityHasMore = true

    //更多活动
    private val activityHasMoreData = MutableLiveData<Boolean>()

    private var activityLoading = false
    private val activityLoadingData = MutableLiveData<Boolean>()

    private val momentsOperateInfoData = MutableLiveData<MomentsOperateInfo>()

    fun getPersonalInfo(): LiveData<PersonalInfoResp?> {
        return personalInfoData
    }

    /**
     * Returned as MutableLiveData, so callers can post errors into it as well as observe it.
     */
    fun getRespError(): MutableLiveData<RespError> {
        return respErrorData
    }

    // 读取默认图地址，读取配置失败时使用内置地址
    private fun loadDefaultImageUrls(): List<String> {
        var urls = "https://images.example/default_img.png".split(',')
        try {
            val configString: String = RemoteConfig.getInstance()
                .getString("ktt_url_config.ktt_default_img_urls", "https://images.example/default_img.png")
            urls = configString.split(',')
        } catch (ex: Exception) {
            PLog.i("TalviVexPersonalViewModel", ex.message ?: "")
        }
        return urls
    }

    // 只有一张默认图的动态不展示图片
    private fun clearDefaultImageResources(resp: PersonalListsResp?) {
        // Config is read once per response, not once per moment.
        val defaultImageUrls = loadDefaultImageUrls()
        resp?.momentsInfoList?.forEach {
            // Only moments with exactly one resource are checked; a moment with two resources
            // keeps both even if one is a default image. Null resources count as size 0 and are
            // skipped.
            if ((it.contentInfo?.resources?.size ?: 0) == 1) {
                val imageUrl = it.contentInfo?.resources?.get(0)?.url ?: ""
                if (defaultImageUrls.contains(imageUrl)) {
                    // Mutates the response objects in place, before the callers append them to
                    // their lists.
                    it.contentInfo?.resources = null
                }
            }
        }
    }

    /**
     * Resets moment paging, then runs getMomentsByConditions with the stored filter (or an empty
     * one) and the keywords as albumKey. Non-empty keywords force the search path even with no
     * condition set. getMomentsByConditions launches its own coroutine, so it still applies its
     * momentLoading guard after this reset.
     */
    fun refreshMomentsByKeyWords(uin: String, keywords: String?): Job = viewModelScope.launch(Dispatchers.Main) {
        refreshing = true
        resetTimestamp = true
        momentPage = 1
        momentHasMore = true
        moments.clear()
        getMomentsByConditions(uin, getFilterConditions() ?: FilterConditions(), keywords)
    }

    /**
     * Linear search that returns the first match or -1. A null momentId also matches a null entry
     * or an entry without contentInfo.
     */
    fun indexOfImage(momentId: String?): Int {
        for (i in 0 until images.size) {
            if (momentId == images[i]?.contentInfo?.momentId) {
                return i
            }
        }
        return -1
    }

    /**
     * Unlike queryTransferMoments, it skips the loading and hasMore guards and always asks for
     * page 1 after clearing the list. On success momentPage becomes 2, so later
     * queryTransferMoments calls continue from there. Even an empty success posts the cleared
     * list.
     */
    fun refreshTransferMoments(visitUin: String): Job = viewModelScope.launch(Dispatchers.Main) {
        momentLoading = true
        momentLoadingData.postValue(momentLoading)
        refreshing = true
        refreshingData.postValue(refreshing)
        momentPage = 1
        momentHasMore = true
        moments.clear()
        val response = mNetService.queryTransferMoments(
            TransferMomentsReq(momentPage, momentPageSize, visitUin)
        ).awaitResponse()
        // Both a null response and an unsuccessful one only clear the loading flags; the cleared
        // list is not posted in that case.
        if (response != null && response.isSuccessful) {
            resetLoadingStates()
            val resp = response.body()
            clearDefaultImageResources(resp)
            if (!resp?.momentsInfoList.isNullOrEmpty()) {
                moments.addAll(resp!!.momentsInfoList)
            }
            if (resp != null && !resp.hasMore) {
                momentHasMore = false
                momentHasMoreData.postValue(momentHasMore)
            }
            momentListData.postValue(moments)
            momentPage += 1
        } else {
            resetLoadingStates()
        }
    }

    /**
     * First index whose momentId equals the given one, or -1 when none does.
     */
    fun indexOfMoment(momentId: String?): Int {
        for (i in 0 until moments.size) {
            if (momentId == moments[i].contentInfo?.momentId) {
                return i
            }
        }
        return -1
    }

    /**
     * Runs on Main like the other list edits. An id that is not in the list changes nothing and
     * posts nothing.
     */
    fun removeImage(id: String): Job = viewModelScope.launch(Dispatchers.Main) {
        val index = indexOfImage(id)
        if (index != -1) {
            images.removeAt(index)
            imageListData.postValue(images)
        }
    }

    /**
     * Same lookup as indexOfImage, over the video list.
     */
    fun indexOfVideo(momentId: String?): Int {
        for (i in 0 until videos.size) {
            if (momentId == videos[i]?.contentInfo?.momentId) {
                return i
            }
        }
        return -1
    }

    /**
     * Runs on the caller's thread, unlike removeImage and removeVideo, so it must be called on the
     * main thread, as the adapters and delete do.
     */
    fun removeMoment(id: String) {
        val index = indexOfMoment(id)
        if (index != -1) {
            moments.removeAt(index)
            momentListData.postValue(moments)
        }
    }

    /**
     * Runs on IO. Only a non-null body triggers getHomePageInfo, so personalInfoData is reloaded
     * after a follow; a null body leaves it untouched.
     */
    fun follow(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val result = mNetService.followUser(FollowReq(uin)).awaitBody()
        if (result != null) {
            getHomePageInfo(uin)
        }
    }

    /**
     * Removes the first video with this id and posts the list; an unknown id is a no-op.
     */
    fun removeVideo(id: String): Job = viewModelScope.launch(Dispatchers.Main) {
        val index = indexOfVideo(id)
        if (index != -1) {
            videos.removeAt(index)
            videoListData.postValue(videos)
        }
    }

    /**
     * The local refetch happens only when the server returns a body. updateMoment launches its own
     * coroutine on Main, so the list itself is touched on Main even though this runs on IO.
     */
    fun republish(uin: String, momentId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mFeedsOpService.republishMoment(SetMomentReq(momentId)).awaitBody() ?: return@launch
        updateMoment(momentId)
    }

    /**
     * Fetches page 1 with the current real time, independent of momentPage and listTimestamp. The
     * result is merged through syncMoments instead of replacing the list, so paging state is left
     * as it was. With any filter condition set it uses queryShopMomentsSearch; unlike
     * getMomentsByConditions it never switches to queryTransMoments for another user's page.
     */
    fun syncHeadMoments(uin: String): Job = viewModelScope.launch(Dispatchers.Main) {
        momentLoading = true
        momentLoadingData.postValue(momentLoading)
        // Used only on the unfiltered path.
        val req = PersonalListsReq(1, momentPageSize, uin, TimeStamp.getRealLocalTime())
        val response = if (!isConditionsEmpty(getFilterConditions())) {
            val conditions = getFilterConditions()!!
            // A single empty label id marks the unclassified filter: it is sent as an empty
            // labelIds with chooseNoLabel true. Example: labelIds [""] becomes [] with
            // chooseNoLabel true, while ["a", ""] is sent unchanged with chooseNoLabel false.
            val unclassified = conditions.labelIds.size == 1 && conditions.labelIds[0] == ""
            mNetService.queryShopMomentsSearch(
                SearchFeedsMomentsReq(
                    pageNo = 1,
                    pageSize = momentPageSize,
                    submitTime = TimeStamp.getRealLocalTime(),
                    uin = uin,
                    labelIds = if (unclassified) ArrayList() else conditions.labelIds,
                    chooseNoLabel = unclassified,
                    onSaleStatus = conditions.onSaleStatus,
                    transStatus = conditions.transStatus,
                    startTime = conditions.startTime,
                    endTime = conditions.endTime,
                    minPrice = conditions.minPrice,
                    maxPrice = conditions.maxPrice,
                    filterPriceType = conditions.filterPriceType,
                    visibleType = conditions.visibleType,
                    source = conditions.source,
                    shareStartTime = conditions.shareStartTime,
                    shareEndTime = conditions.shareEndTime,
                    hasCostTemplate = conditions.hasCostTemplate
                )
            ).awaitResponse()
        } else {
            mNetService.queryShopMoments(req).awaitResponse()
        }
        // An empty or failed head page leaves the loaded list unchanged and only clears the flags.
        if (response != null && response.isSuccessful) {
            val resp = response.body()
            clearDefaultImageResources(resp)
            if (!resp?.momentsInfoList.isNullOrEmpty()) {
                syncMoments(resp!!.momentsInfoList)
            } else {
                resetLoadingStates()
            }
        } else {
            resetLoadingStates()
        }
    }

    // 将最新的头部动态合并进已加载的列表
    private fun syncMoments(list: List<MomentInfo>) {
        // Walks the head page from last to first. Because new pinned moments are added at index 0,
        // the first item of the page is added last and ends up on top, in the server's order.
        var index = list.size
        while (index > 0) {
            index--
            val position = indexOfMoment(list[index].contentInfo!!.momentId)
            // New moment: a pinned one goes to the very top, any other one to its sortTime slot
            // among the unpinned moments.
            if (position == -1) {
                if (list[index].contentInfo?.onTop == true) {
                    moments.add(0, list[index])
                    continue
                }
                insertMoment(list[index])
                continue
            }
            // Moment already pinned locally: replaced in place if still pinned, otherwise removed
            // and reinserted by sortTime.
            if (moments[position].contentInfo?.onTop == true) {
                if (list[index].contentInfo?.onTop == true) {
                    moments[position] = list[index]
                    continue
                }
                moments.removeAt(position)
                insertMoment(list[index])
                continue
            }
            // Newly pinned moment: moved from its old position to the top.
            if (list[index].contentInfo?.onTop == true) {
                moments.removeAt(position)
                moments.add(0, list[index])
                continue
            }
            // Unpinned both times: replaced in place if sortTime is unchanged, otherwise
            // reinserted. Example: a local sortTime of 100 becoming 300 moves the moment before
            // the first unpinned entry below 300.
            if (moments[position].contentInfo?.sortTime == list[index].contentInfo?.sortTime) {
                moments[position] = list[index]
                continue
            }
            moments.removeAt(position)
            insertMoment(list[index])
        }
        // The list is posted once, after all merges are done.
        momentListData.postValue(moments)
        resetLoadingStates()
    }

    /**
     * The result is not posted anywhere; callers only get the Job.
     */
    fun updateAlbumSubscribeStatus(operationType: Int, albumUin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mFeedsOpService.modifySubscribe(AlbumSubscribeReq(operationType, albumUin)).awaitBody()
    }

    /**
     * The index is looked up after the detail arrives, so an image removed during the await is
     * skipped rather than overwritten. A null detail changes nothing.
     */
    fun updateImage(momentId: String): Job = viewModelScope.launch(Dispatchers.Main) {
        val info = mFeedsOpService.queryMomentDetail(GetMomentDetailReq(momentId)).awaitBody() ?: return@launch
        val index = indexOfImage(momentId)
        if (index != -1) {
            images[index] = info
            imageListData.postValue(images)
        }
    }

    /**
     * Refetch target for republish, offSale, onSale, putTop and cancelTop. The replacement keeps
     * the moment's position even if its sortTime or pin state changed.
     */
    fun updateMoment(momentId: String): Job = viewModelScope.launch(Dispatchers.Main) {
        val info = mFeedsOpService.queryMomentDetail(GetMomentDetailReq(momentId)).awaitBody() ?: return@launch
        val index = indexOfMoment(momentId)
        if (index != -1) {
            moments[index] = info
            momentListData.postValue(moments)
        }
    }

    /**
     * Linear search over the loaded categories. Once getLabels has reached the last page,
     * findCategory(-1) returns the unclassified group if one was added.
     */
    fun findCategory(categoryId: Long): CategoryVo? {
        for (vo in labels) {
            if (vo.categoryId == categoryId) {
                return vo
            }
        }
        return null
    }

    /**
     * Same refetch-and-replace as updateImage, over the video list.
     */
    fun updateVideo(momentId: String): Job = viewModelScope.launch(Dispatchers.Main) {
        val info = mFeedsOpService.queryMomentDetail(GetMomentDetailReq(momentId)).awaitBody() ?: return@launch
        val index = indexOfVideo(momentId)
        if (index != -1) {
            videos[index] = info
            videoListData.postValue(videos)
        }
    }

    // 统计已设置的筛选条件个数
    fun countConditions(conditions: FilterConditions?): Int {
        // Each label id counts separately, while paired fields count once. A time or price range
        // counts if either bound is set, but the share range only if both are. Example: labelIds
        // ["a","b"], startTime set, and minPrice and maxPrice set gives 2 + 1 + 1 = 4. The
        // unclassified marker [""] counts as 1, so it is not empty.
        if (conditions == null) {
            return 0
        }
        var count = conditions.labelIds.size
        if (conditions.startTime != null || conditions.endTime != null) {
            count++
        }
        if (conditions.minPrice != null || conditions.maxPrice != null) {
            count++
        }
        if (conditions.filterPriceType != null) {
            count++
        }
        if (conditions.onSaleStatus != null) {
            count++
        }
        if (conditions.transStatus != null) {
            count++
        }
        if (conditions.shareStartTime != null && conditions.shareEndTime != null) {
            count++
        }
        if (conditions.visibleType != null) {
            count++
        }
        if (conditions.source != null) {
            count++
        }
        return if (conditions.hasCostTemplate != null) count + 1 else count
    }

    /**
     * Posts the body, which may be null. A null response or a failure posts nothing.
     */
    fun getHomePageInfo(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val response = mNetService.queryPersonalHome(PersonalInfoReq(uin)).awaitResponse()
        if (response != null && response.isSuccessful) {
            personalInfoData.postValue(response.body())
        }
    }

    /**
     * Shares listTimestamp and resetTimestamp with moments and videos: after a reset, whichever of
     * them loads first captures the time and the others reuse it. An empty successful page still
     * posts true to the load result and advances imagePage.
     */
    fun getImages(uin: String): Job = viewModelScope.launch(Dispatchers.Main) {
        if (imageLoading) {
            return@launch
        }
        if (!imageHasMore) {
            return@launch
        }
        if (resetTimestamp) {
            listTimestamp = TimeStamp.getRealLocalTime()
            resetTimestamp = false
        }
        imageLoading = true
        imageLoadingData.postValue(imageLoading)
        val response = mNetService.queryShopImage(
            PersonalListsReq(imagePage, imagePageSize, uin, listTimestamp)
        ).awaitResponse()
        if (response != null && response.isSuccessful) {
            // resetLoadingStates posts only for flags that are still set, so the repeated calls
            // below post nothing new.
            resetLoadingStates()
            val tempList = ArrayList<MomentInfo?>()
            val resp = response.body()
            clearDefaultImageResources(resp)
            if (!resp?.momentsInfoList.isNullOrEmpty()) {
                tempList.addAll(resp!!.momentsInfoList)
                resetLoadingStates()
                images.addAll(tempList)
            }
            if (resp != null && !resp.hasMore) {
                resetLoadingStates()
                imageHasMore = false
                imageHasMoreData.postValue(imageHasMore)
            }
            imageListData.postValue(images)
            imagePage += 1
            getLoadResult().postValue(true)
        } else {
            resetLoadingStates()
            getLoadResult().postValue(false)
        }
    }

    /**
     * Label responses have no hasMore, so an empty page or one shorter than labelPageSize ends
     * paging. For example, 20 items means more pages may follow, while 7 items means this was the
     * last page. On the last page it also fetches the unclassified labels and appends them as one
     * group with categoryId -1 and a localized name, but only when that list is not empty.
     */
    fun getLabels(uin: String): Job = viewModelScope.launch(Dispatchers.Main) {
        if (labelLoading) {
            return@launch
        }
        if (!labelHasMore) {
            return@launch
        }
        labelLoading = true
        labelLoadingData.postValue(labelLoading)
        val response = mNetService.queryLabelCategories(LabelReq(uin, labelPage, labelPageSize)).awaitResponse()
        if (response == null || !response.isSuccessful) {
            resetLoadingStates()
            getLoadResult().postValue(false)
            return@launch
        }
        resetLoadingStates()
        if (!response.body()?.categoryVoList.isNullOrEmpty()) {
            labels.addAll(response.body()!!.categoryVoList)
        }
        if (response.body()?.categoryVoList.isNullOrEmpty()
            || response.body()?.categoryVoList!!.size < labelPageSize
        ) {
            labelHasMore = false
            labelHasMoreData.postValue(labelHasMore)

            //加上未分类
            val categoryVo = mNetService.listUnclassifiedLabels(UnClassifiedLabelReq(uin)).awaitBody()
            val labelList = ArrayList<Label>()
            if (!categoryVo?.labelVoList.isNullOrEmpty()) {
                labelList.addAll(categoryVo?.labelVoList!!)
                val name = AppContextHolder.getContext().getString(R.string.ktt_feeds_flow_album_label_unclassified)
                labels.add(CategoryVo(-1L, name, labelList))
            }
        }
        labelListData.postValue(labels)
        labelPage += 1
        getLoadResult().postValue(true)
    }

    /**
     * Tags are compared with list equality. A null argument never equals the stored list, so null
     * resets paging on every call, while an empty list matches an empty stored list. The search
     * path is chosen by the tagId argument and sends only label ids, without the filter
     * conditions.
     */
    fun getMoments(uin: String, tagId: List<String>?): Job = viewModelScope.launch(Dispatchers.Main) {
        if (momentLoading) {
            return@launch
        }
        if (!tagId.isNullOrEmpty()) {
            PLog.e("TalviVexPersonalViewModel", "tag ids: " + tagId[0])
        }
        if (getTagIds() != tagId) {
            resetTimestamp = true
            momentPage = 1
            momentHasMore = true
            moments.clear()
            getTagIds().clear()
            if (tagId != null) {
                getTagIds().addAll(tagId)
            }
            getTagIdsLiveData().postValue(getTagIds())
        }
        if (!momentHasMore) {
            return@launch
        }
        if (resetTimestamp) {
            listTimestamp = TimeStamp.getRealLocalTime()
            resetTimestamp = false
        }
        momentLoading = true
        momentLoadingData.postValue(momentLoading)
        val req = PersonalListsReq(momentPage, momentPageSize, uin, listTimestamp)
        // A single empty tag id selects moments without a label, as in syncHeadMoments.
        val unclassified = getTagIds().size == 1 && getTagIds()[0] == ""
        val response = if (!tagId.isNullOrEmpty()) {
            mNetService.queryShopMomentsSearch(
                SearchFeedsMomentsReq(
                    pageNo = momentPage,
                    pageSize = momentPageSize,
                    submitTime = listTimestamp,
                    uin = uin,
                    labelIds = if (unclassified) ArrayList() else getTagIds(),
                    chooseNoLabel = unclassified
                )
            ).awaitResponse()
        } else {
            mNetService.queryShopMoments(req).awaitResponse()
        }
        if (response != null && response.isSuccessful) {
            resetLoadingStates()
            val resp = response.body()
            clearDefaultImageResources(resp)
            if (!resp?.momentsInfoList.isNullOrEmpty()) {
                moments.addAll(resp!!.momentsInfoList)
            }
            if (resp != null && !resp.hasMore) {
                momentHasMore = false
                momentHasMoreData.postValue(momentHasMore)
            }
            momentListData.postValue(moments)
            momentPage += 1
            getLoadResult().postValue(true)
        } else {
            resetLoadingStates()
            getLoadResult().postValue(false)
        }
    }

    /**
     * Conditions are compared with equals against the stored filter. A first or different filter
     * resets paging and is stored and posted. albumKey is not part of that check, so changing only
     * albumKey keeps paging the current list unless the caller resets it first, as
     * refreshMomentsByKeyWords does. With no condition and no albumKey the plain list is used;
     * otherwise the search goes to queryShopMomentsSearch for the logged-in user's own page and to
     * queryTransMoments for anyone else's.
     */
    fun getMomentsByConditions(
        uin: String,
        conditions: FilterConditions,
        albumKey: String? = null
    ): Job = viewModelScope.launch(Dispatchers.Main) {
        if (momentLoading) {
            return@launch
        }
        if (getFilterConditions() == null || getFilterConditions() != conditions) {
            resetTimestamp = true
            momentPage = 1
            momentHasMore = true
            moments.clear()
            setFilterConditions(conditions)
            getFilterConditionsLiveData().postValue(getFilterConditions())
        }
        if (!momentHasMore) {
            return@launch
        }
        if (resetTimestamp) {
            listTimestamp = TimeStamp.getRealLocalTime()
            resetTimestamp = false
        }
        momentLoading = true
        momentLoadingData.postValue(momentLoading)
        val req = PersonalListsReq(momentPage, momentPageSize, uin, listTimestamp)
        // An exception only logs and clears the flags, without posting a load result, while a null
        // body posts false.
        val resp: PersonalListsResp? = try {
            val unclassified = conditions.labelIds.size == 1 && conditions.labelIds[0] == ""
            if (isConditionsEmpty(conditions) && albumKey.isNullOrEmpty()) {
                mNetService.queryShopMoments(req).awaitBody()
            } else {
                val searchReq = SearchFeedsMomentsReq(
                    pageNo = momentPage,
                    pageSize = momentPageSize,
                    submitTime = listTimestamp,
                    albumKey = albumKey,
                    uin = uin,
                    labelIds = if (unclassified) ArrayList() else conditions.labelIds,
                    chooseNoLabel = unclassified,
                    onSaleStatus = conditions.onSaleStatus,
                    transStatus = conditions.transStatus,
                    startTime = conditions.startTime,
                    endTime = conditions.endTime,
                    minPrice = conditions.minPrice,
                    maxPrice = conditions.maxPrice,
                    filterPriceType = conditions.filterPriceType,
                    visibleType = conditions.visibleType,
                    source = conditions.source,
                    shareStartTime = conditions.shareStartTime,
                    shareEndTime = conditions.shareEndTime,
                    hasCostTemplate = conditions.hasCostTemplate
                )
                // 查看自己的主页与查看他人的主页走不同接口
                if (uin == LoginSession.getUin()) {
                    mNetService.queryShopMomentsSearch(searchReq).awaitBody()
                } else {
                    mNetService.queryTransMoments(searchReq).awaitBody()
                }
            }
        } catch (e: Exception) {
            PLog.i("TalviVexPersonalViewModel", "getMomentsByConditions: $e")
            resetLoadingStates()
            return@launch
        }
        if (resp != null) {
            resetLoadingStates()
            clearDefaultImageResources(resp)
            if (!resp.momentsInfoList.isNullOrEmpty()) {
                moments.addAll(resp.momentsInfoList)
            }
            if (!resp.hasMore) {
                momentHasMore = false
                momentHasMoreData.postValue(momentHasMore)
            }
            momentListData.postValue(moments)
            momentPage += 1
            getLoadResult().postValue(true)
        } else {
            resetLoadingStates()
            getLoadResult().postValue(false)
        }
    }

    /**
     * Same paging cycle as getImages, using the video page, flags and list.
     */
    fun getVideos(uin: String): Job = viewModelScope.launch(Dispatchers.Main) {
        if (videoLoading) {
            return@launch
        }
        if (!videoHasMore) {
            return@launch
        }
        if (resetTimestamp) {
            listTimestamp = TimeStamp.getRealLocalTime()
            resetTimestamp = false
        }
        videoLoading = true
        videoLoadingData.postValue(videoLoading)
        val response = mNetService.queryShopVideo(
            PersonalListsReq(videoPage, videoPageSize, uin, listTimestamp)
        ).awaitResponse()
        if (response != null && response.isSuccessful) {
            resetLoadingStates()
            val tempList = ArrayList<MomentInfo?>()
            val resp = response.body()
            clearDefaultImageResources(resp)
            if (!resp?.momentsInfoList.isNullOrEmpty()) {
                tempList.addAll(resp!!.momentsInfoList)
                resetLoadingStates()
                videos.addAll(tempList)
            }
            if (resp != null && !resp.hasMore) {
                resetLoadingStates()
                videoHasMore = false
                videoHasMoreData.postValue(videoHasMore)
            }
            videoListData.postValue(videos)
            videoPage += 1
            getLoadResult().postValue(true)
        } else {
            resetLoadingStates()
            getLoadResult().postValue(false)
        }
    }

    // 按置顶和排序时间插入动态
    fun insertMoment(info: MomentInfo) {
        // Skips pinned entries and inserts before the first unpinned one with a smaller sortTime,
        // keeping unpinned moments in descending sortTime. With no such entry it appends. Example:
        // for unpinned sortTimes [500, 300, 100], a new 400 goes to index 1, and a sortTime equal
        // to an existing one goes after it. The new moment and every unpinned entry compared must
        // have a contentInfo, or the !! throws.
        for (i in 0 until moments.size) {
            if (moments[i].contentInfo?.onTop != true) {
                if (info.contentInfo!!.sortTime > moments[i].contentInfo!!.sortTime) {
                    moments.add(i, info)
                    return
                }
            }
        }
        moments.add(info)
    }

    /**
     * Moments whose sale state the server has not confirmed are left untouched locally.
     */
    fun offSale(momentId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mFeedsOpService.takeOffSale(SetMomentReq(momentId)).awaitBody() ?: return@launch
        updateMoment(momentId)
    }

    fun onSale(momentId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mFeedsOpService.putOnSale(SetMomentReq(momentId)).awaitBody() ?: return@launch
        updateMoment(momentId)
    }

    /**
     * Clears refreshing and every list's loading flag, not only the caller's, and posts false just
     * for the flags that were set. A finishing request therefore also lifts the loading guard of
     * any other list load still awaiting its response.
     */
    private fun resetLoadingStates() {
        if (refreshing) {
            refreshing = false
            refreshingData.postValue(false)
        }
        if (momentLoading) {
            momentLoading = false
            momentLoadingData.postValue(false)
        }
        if (labelLoading) {
            labelLoading = false
            labelLoadingData.postValue(false)
        }
        if (imageLoading) {
            imageLoading = false
            imageLoadingData.postValue(false)
        }
        if (videoLoading) {
            videoLoading = false
            videoLoadingData.postValue(false)
        }
        if (activityLoading) {
            activityLoading = false
            activityLoadingData.postValue(false)
        }
    }

    /**
     * uin is not sent; only the moment id goes into the request, and a confirmed pin is refetched
     * through updateMoment.
     */
    fun putTop(uin: String, momentId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mFeedsOpService.putTop(SetMomentReq(momentId)).awaitBody() ?: return@launch
        updateMoment(momentId)
    }

    /**
     * The guards run before reset is applied, so after the last page, when activityHasMore is
     * false, a call with reset true also returns early. A reset restores page 1, size 20 and an
     * empty list, but it does not set activityHasMore back to true.
     */
    fun queryKttActivityListWithMoments(uin: String, reset: Boolean = false): Job = viewModelScope.launch(Dispatchers.Main) {
        if (activityLoading) {
            return@launch
        }
        if (!activityHasMore) {
            return@launch
        }
        activityLoading = true
        activityLoadingData.postValue(activityLoading)
        if (reset) {
            activityPage = 1
            activityPageSize = 20
            activities.clear()
        }
        val response = mGroupBuyService.queryActivityListWithMoments(
            KttActivityListWithMomentsReq(uin, activityPage, activityPageSize)
        ).awaitResponse()
        if (response != null && response.isSuccessful) {
            resetLoadingStates()
            val resp = response.body()
            // An empty or null list ends paging and leaves activityPage unchanged, while the
            // current list is still posted.
            if (resp?.activityFeedsList.isNullOrEmpty()) {
                activityHasMore = false
                activityListData.postValue(activities)
            } else {
                activities.addAll(resp!!.activityFeedsList)
                // More pages are assumed only after a full page: 20 items give true, 13 give
                // false.
                activityHasMore = resp.activityFeedsList.size >= activityPageSize
                activityPage += 1
                activityListData.postValue(activities)
            }
            activityHasMoreData.postValue(activityHasMore)
        } else {
            resetLoadingStates()
        }
    }

    /**
     * After a non-null result the home info is reloaded so the header reflects the cancelled
     * application.
     */
    fun cancelAudit(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mNetService.cancelFansApplication(AlbumAuthReq(uin = uin)).awaitBody() ?: return@launch
        getHomePageInfo(uin)
    }

    fun cancelTop(uin: String, momentId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        mFeedsOpService.cancelTop(SetMomentReq(momentId)).awaitBody() ?: return@launch
        updateMoment(momentId)
    }

    /**
     * Continues paging from momentPage without resetting it, and posts no load result.
     */
    fun queryTransferMoments(visitUin: String): Job = viewModelScope.launch(Dispatchers.Main) {
        if (momentLoading) {
            return@launch
        }
        if (!momentHasMore) {
            return@launch
        }
        momentLoading = true
        momentLoadingData.postValue(momentLoading)
        val response = mNetService.queryTransferMoments(
            TransferMomentsReq(momentPage, momentPageSize, visitUin)
        ).awaitResponse()
        if (response != null && response.isSuccessful) {
            resetLoadingStates()
            val resp = response.body()
            clearDefaultImageResources(resp)
            if (!resp?.momentsInfoList.isNullOrEmpty()) {
                moments.addAll(resp!!.momentsInfoList)
            }
            if (resp != null && !resp.hasMore) {
                momentHasMore = false
                momentHasMoreData.postValue(momentHasMore)
            }
            momentListData.postValue(moments)
            momentPage += 1
        } else {
            resetLoadingStates()
        }
    }

    /**
     * Sends the same page name and action as queryWxSubscribe; only the target LiveData differs. A
     * null body posts nothing.
     */
    fun checkWxSubscribe(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val params = HashMap<String, String>()
        params["pageName"] = "ktt_app_main_page"
        params["action"] = "0"
        val checkLiveData = getWxSubscribeCheck()
        val result = mFeedsOpService.querySubscribe(params).awaitBody() ?: return@launch
        checkLiveData.postValue(result)
    }

    fun queryWxSubscribe(uin: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val params = HashMap<String, String>()
        params["pageName"] = "ktt_app_main_page"
        params["action"] = "0"
        val wxSubLiveData = getWxSubInfo()
        val result = mFeedsOpService.querySubscribe(params).awaitBody() ?: return@launch
        wxSubLiveData.postValue(result)
    }

    /**
     * The moment is removed locally only after the server returns a body. Because this coroutine
     * runs on Main, the call to removeMoment happens on Main as well.
     */
    fun delete(momentId: String): Job = viewModelScope.launch(Dispatchers.Main) {
        mFeedsOpService.deleteMoment(SetMomentReq(momentId)).awaitBody() ?: return@launch
        removeMoment(momentId)
    }

    // pageNo: 0 动态，1 相册，2 图片，3 视频
    fun refresh(uin: String, pageNo: Int): Job = viewModelScope.launch(Dispatchers.Main) {
        refreshing = true
        resetTimestamp = true
        when (pageNo) {
            0 -> {
                momentPage = 1
                momentHasMore = true
                moments.clear()
                getMomentsByConditions(uin, getFilterConditions() ?: FilterConditions())
            }
            1 -> {
                labelPage = 1
                labelHasMore = true
                labels.clear()
                getLabels(uin)
            }
            2 -> {
                imagePage = 1
                imageHasMore = true
                images.clear()
                getImages(uin)
            }
            3 -> {
                videoPage = 1
                videoHasMore = true
                videos.clear()
                getVideos(uin)
            }
        }
    }

    /**
     * The result is ignored and nothing is posted.
     */
    fun deleteFocusAlbumInfo(scene: Int): Job = viewModelScope.launch(Dispatchers.IO) {
        mNetService.deleteSceneValue(SceneValueReq(scene)).awaitBody()
    }

    fun getActivityLoading(): LiveData<Boolean> {
        return activityLoadingData
    }

    fun getActivityHasMore(): LiveData<Boolean> {
        return activityHasMoreData
    }

    /**
     * Only stores the value; it neither resets paging nor posts to conditionsData.
     * getMomentsByConditions later compares against it.
     */
    fun setFilterConditions(conditions: FilterConditions?) {
        currentConditions = conditions
    }

    fun getActivityList(): LiveData<List<KttActivityInfo>> {
        return activityListData
    }

    fun setEnabled(z: Boolean) {
        enabled = z
    }

    fun getFilterConditionsLiveData(): MutableLiveData<FilterConditions?> {
        return conditionsData
    }

    /**
     * Returns the live internal list, so changes made by callers affect the tag comparison in
     * getMoments.
     */
    fun getTagIds(): ArrayList<String> {
        return tagIdList
    }

    fun getLoadResult(): MutableLiveData<Boolean> {
        return loadResultData
    }

    fun getCartCount(): LiveData<Int> {
        return cartNumData
    }

    /**
     * Posts the result of calcCartAmount, or 0 when no body is returned.
     */
    fun getCartNum(): Job = viewModelScope.launch(Dispatchers.IO) {
        val cartLiveData = cartNumData
        val resp = mFeedsOpService.queryShoppingCart().awaitBody()
        cartLiveData.postValue(resp?.calcCartAmount() ?: 0)
    }

    fun getWxSubscribeCheck(): MutableLiveData<KttSubscribeInfoResp> {
        return wxSubscribeCheckData
    }

    fun getFilterConditions(): FilterConditions? {
        return currentConditions
    }

    fun getImageHasMore(): LiveData<Boolean> {
        return imageHasMoreData
    }

    fun getImageList(): LiveData<List<MomentInfo?>> {
        return imageListData
    }

    fun getLabelList(): LiveData<List<CategoryVo>> {
        return labelListData
    }

    fun getMomentList(): LiveData<List<MomentInfo>> {
        return momentListData
    }

    fun getMomentLoading(): LiveData<Boolean> {
        return momentLoadingData
    }

    fun getMomentsOperateInfo(): MutableLiveData<MomentsOperateInfo> {
        return momentsOperateInfoData
    }

    fun getTagIdsLiveData(): MutableLiveData<List<String>> {
        return tagIdsData
    }

    fun getWxSubInfo(): MutableLiveData<KttSubscribeInfoResp> {
        return wxSubInfoData
    }

    fun getRefreshing(): LiveData<Boolean> {
        return refreshingData
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getFlagData(): MutableLiveData<Boolean> {
        return flagData
    }

    fun getVideoHasMore(): LiveData<Boolean> {
        return videoHasMoreData
    }

    fun getVideoList(): LiveData<List<MomentInfo?>> {
        return videoListData
    }

    /**
     * Also true for null, since countConditions returns 0 for null.
     */
    fun isConditionsEmpty(conditions: FilterConditions?): Boolean {
        return countConditions(conditions) == 0
    }
}
