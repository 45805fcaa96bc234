/*
 * Keeps user profiles in three tiers: a weakly held in-memory LiveData cache, a local database and
 * a batch network query. observeUser returns a LiveData at once and fills it from the database on
 * the IO dispatcher. If the row is missing or older than two days, the uin is queued in
 * pendingUins. The shared handler runs batchUpdateUser once 200 ms pass with no new request, and
 * the results are saved to the database and posted to any cached LiveData that is still alive. The
 * fetch and batch-get methods do the same database-then-network lookup for callers that want plain
 * lists.
 */
package com.xm.ktt.userinfo

import android.os.Handler
import androidx.collection.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.callback3.Callback2
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.executeOrNull
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.kuaituantuan.data.bean.NoticeItem
import me.ele.lancet.base.annotations.ProviderFor
import notice.NoticeDataSource
import notice.UserProfile
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UserInfoServiceImpl : NoticeDataSource {
    private val userNetApi: UserInfoApi by lazy {
        RetrofitManager.getInstance().createService(UserInfoApi::class.java)
    }
    private val dao: SimpleUserInfoDao by lazy {
        UserDatabase.getInstance().userInfoDao()
    }

    /**
     * LRU of 200 entries keyed by uin. Values are weak references, so a LiveData nobody holds can
     * be collected; its entry then yields null, which observeUser treats as a miss and overwrites.
     */
    private val userCache = object : LruCache<String, WeakReference<MutableLiveData<UserProfile>>>(200) {
        // 记录弱引用已被回收的 key，在 trimToSize 时移除
        private val staleKeys = CopyOnWriteArrayList<String>()

        // Each entry still counts as one. An entry whose referent is already gone has its key
        // recorded so the next trim can drop it.
        override fun sizeOf(
            key: String,
            value: WeakReference<MutableLiveData<UserProfile>>
        ): Int {
            if (value.get() == null) {
                staleKeys.add(key)
            }
            return super.sizeOf(key, value)
        }

        override fun trimToSize(maxSize: Int) {
            // Taking a snapshot and removing exactly those keys leaves keys recorded during this
            // pass for the next trim.
            val keys = staleKeys.toList()
            staleKeys.removeAll(keys)
            // The key is removed only if its reference is still empty, since it may have been put
            // again with a live LiveData after it was recorded.
            keys.forEach { if (get(it)?.get() == null) remove(it) }
            super.trimToSize(maxSize)
        }
    }

    /**
     * Scheduling and batchRunnable run on the shared handler's looper, not on the caller's thread.
     */
    private val handler = Handler(Handlers.sharedHandler().looper)
    /**
     * Filled from IO coroutines by queryDbCache and drained by batchUpdateUser; a failed request
     * puts its uins back.
     */
    private val pendingUins: LinkedBlockingDeque<String> = LinkedBlockingDeque()
    private val batchRunnable = Runnable {
        batchUpdateUser()
    }

    /**
     * 从 Notice 列表里存一些简要用户信息
     */
    override fun updateNotices(notices: List<NoticeItem>?) {
        if (notices.isNullOrEmpty()) return
        asyncUpdateOrInsertInfoList(UserInfoMapper.fromNoticeItems(notices))
    }

    override fun observeUser(uin: String): LiveData<UserProfile> {
        // 先从内存中查询用户信息
        val mutableLiveData: MutableLiveData<UserProfile>? = userCache.get(uin)?.get()
        if (mutableLiveData != null) {
            return mutableLiveData
        }

        // 缓存里面没查到，新建立一份 LiveData
        val targetLiveData = MutableLiveData<UserProfile>()
        // Storing before the database read means a second observeUser for the same uin gets the
        // same LiveData and starts no second query.
        userCache.put(uin, WeakReference(targetLiveData))
        // 然后异步查询数据库
        queryDbCache(uin, targetLiveData)
        // 最后再返回给外部，当有结果的时候会通知
        return targetLiveData
    }

    override fun getCachedUsers(uins: List<String>): List<UserProfile> {
        val list = ArrayList<UserProfile>()
        // Blocking read on the caller's thread that ignores lastUpdateTime. Uins with no row are
        // simply absent, so the result can be shorter than the input.
        val allFromDb = dao.findByUins(uins)
        if (allFromDb != null) {
            val all = allFromDb.filterNotNull()
            return UserInfoMapper.fromPoList(all)
        }
        return list
    }

    override fun fetchUsers(uins: List<String>): List<UserProfile> {
        if (uins.isEmpty()) return emptyList()
        val dbCached = getCachedUsers(uins)
        // Duplicates can make the sizes differ even when every uin was found. For example, [a, a,
        // b] gives 2 rows against 3 uins, but remainUins {a, b} empties below and dbCached is
        // returned.
        if (dbCached.size == uins.size) {
            return dbCached
        }

        val remainUins = uins.toMutableSet()
        dbCached.forEach { remainUins.remove(it.uin) }

        if (remainUins.isEmpty()) {
            return dbCached
        }

        // 查询网络
        val result = userNetApi.queryUserInfo(BatchQueryUserInfoReq(remainUins.toList())).executeOrNull()
        // A failed call yields an empty list, so nothing is saved and only the database rows come
        // back.
        val netList: List<UserBasicInfo> = result?.user_basic_info_list ?: ArrayList()
        val netInfoList = UserInfoMapper.fromBasicInfos(netList)
        val time = System.currentTimeMillis()
        // 保存到数据库
        dao.insertOrUpdate(UserInfoMapper.toPoListApplying(netInfoList) { po -> po.lastUpdateTime = time })
        // 返回最终的结果
        val finalResult = ArrayList<UserProfile>()
        // Network results come first, then database rows; uins found in neither place are missing.
        finalResult.addAll(netInfoList)
        finalResult.addAll(dbCached)

        return finalResult
    }

    override fun fetchUsersAsync(uins: List<String>, result: Callback2<List<UserProfile>>) {
        GlobalScope.launch(Dispatchers.IO) {
            // forceNet skips the database, so every uin goes to the network.
            result.onResult(susBatchGetSimpleUserInfo(uins, true))
        }
    }

    fun asyncBatchGetSimpleUserInfo(
        result: Callback2<List<UserProfile>>,
        uins: List<String>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            result.onResult(batchGetSimpleUserInfoSuspend(uins))
        }
    }

    private fun asyncUpdateOrInsertInfoList(infoList: List<UserProfile>) {
        GlobalScope.launch(Dispatchers.IO) {
            // One timestamp is shared by every row in this write.
            val time = System.currentTimeMillis()
            dao.insertOrUpdate(UserInfoMapper.toPoListApplying(infoList) { po -> po.lastUpdateTime = time })
        }
    }

    fun batchUpdateUser() {
        // The insertion-ordered set merges uins queued several times into one request entry.
        val queryList = LinkedHashSet<String>()
        while (true) {
            val uin = pendingUins.poll() ?: break
            queryList.add(uin)
        }

        GlobalScope.launch(Dispatchers.IO) {
            val safeQueryList = queryList.toList()
            // 发起网络请求
            val result = userNetApi.queryUserInfo(BatchQueryUserInfoReq(safeQueryList)).awaitBody()
            if (result == null) { // 查询失败，还原为待查询状态
                // No run is scheduled here; the returned uins go out with the next batch that
                // scheduleBatchUpdate triggers.
                pendingUins.addAll(safeQueryList)
                return@launch
            }
            val infoList = UserInfoMapper.fromBasicInfos(result.user_basic_info_list)
            val time = System.currentTimeMillis()
            // 保存到数据库
            dao.insertOrUpdate(UserInfoMapper.toPoListApplying(infoList) { po -> po.lastUpdateTime = time })
            // 处理内存缓存的更新
            infoList.forEach {
                val uuin = it.uin
                // A profile without a uin is saved but cannot be matched to a cache entry.
                if (uuin == null) return@forEach
                // Only LiveData still cached and not collected get the update; postValue is used
                // because this runs on an IO thread.
                userCache[uuin]?.get()?.let { mutableInfo ->
                    // 通知内存中数据变更
                    mutableInfo.postValue(it)
                }
            }
        }
    }

    private fun scheduleBatchUpdate() {
        // Debounce: each call pushes the run back 200 ms. Requests at 0, 100 and 150 ms give one
        // run at about 350 ms.
        handler.removeCallbacks(batchRunnable)
        handler.postDelayed(batchRunnable, 200)
    }

    @JvmStatic
    @ProviderFor
    fun getInstance(): NoticeDataSource {
        return this
    }

    private fun queryDbCache(
        uin: String,
        data: MutableLiveData<UserProfile>
    ) {
        // 当前在内存里面没找到，开始查询数据库
        GlobalScope.launch(Dispatchers.IO) {
            val simpleUserInfo = dao.findByUin(uin)
            if (simpleUserInfo == null) {
                // 没有查询到用户信息，准备去网络请求
                pendingUins.add(uin)
                scheduleBatchUpdate()
                return@launch
            }
            // 通知数据变化
            data.postValue(UserInfoMapper.fromPo(simpleUserInfo))
            // 2*24*60*60*1000 = 172,800,000 ms, two days. The stale row was already posted, so
            // observers see the old data and then the refreshed value.
            if (System.currentTimeMillis() - simpleUserInfo.lastUpdateTime > 2 * 24 * 60 * 60 * 1000L) {
                // 用户信息过期，需要重新查询
                pendingUins.add(uin)
                scheduleBatchUpdate()
            }
        }
    }

    suspend fun batchGetSimpleUserInfoSuspend(uins: List<String>): List<UserProfile> {
        return susBatchGetSimpleUserInfo(uins, false)
    }

    private suspend fun susBatchGetSimpleUserInfo(uins: List<String>, forceNet: Boolean): List<UserProfile> {
        return withContext(Dispatchers.IO) {
            if (uins.isEmpty()) {
                return@withContext emptyList<UserProfile>()
            }
            // Holds the uins still to fetch; each fresh database row removes its uin.
            val mutableSetOf = uins.toMutableSet()

            // 从数据库中查询用户信息
            val now = System.currentTimeMillis()
            val allFromDb = if (forceNet) null else dao.findByUins(uins)
            val dbList: MutableList<UserProfile>? = allFromDb?.mapNotNull {
                if (it == null) return@mapNotNull null
                // 数据库里面的用户信息是可用的，把这个 uin 从需要查询的列表中移除
                if (now - it.lastUpdateTime <= 2 * 24 * 60 * 60 * 1000L) {
                    mutableSetOf.remove(it.uin)
                    return@mapNotNull UserInfoMapper.fromPo(it)
                }
                return@mapNotNull null
            }?.toMutableList()
            // When the database covers every uin, no request is made.
            if (mutableSetOf.isEmpty()) return@withContext dbList ?: emptyList<UserProfile>()
            val uinsToList = mutableSetOf.toList()
            // 数据库里面的不可用，走网络查询
            val result = userNetApi.queryUserInfo(BatchQueryUserInfoReq(uinsToList)).awaitBody()
            if (result == null) {
                // On network failure only fresh database rows are returned; stale ones are not.
                return@withContext dbList ?: emptyList<UserProfile>()
            }
            // 获取网络查询的结果
            val netInfoList = UserInfoMapper.fromBasicInfos(result.user_basic_info_list)
            // 持久化数据
            dao.insertOrUpdate(UserInfoMapper.toPoListApplying(netInfoList) { po -> po.lastUpdateTime = now })
            // 处理内存中的更新
            netInfoList.forEach {
                val uin = it.uin
                if (uin == null) return@forEach
                userCache[uin]?.get()?.let { mutableLiveData ->
                    // 通知更新数据
                    mutableLiveData.postValue(it)
                }
            }

            val finalResult = ArrayList<UserProfile>()
            // Fresh database rows come first, then network results; uins never found are missing
            // from the list.
            dbList?.let { finalResult.addAll(it) }
            finalResult.addAll(netInfoList)
            finalResult
        }
    }
}
