/*
 * A singleton implementing GroupBuyHelper that wraps the group-buy activity endpoints (restart,
 * hide, stop, pin, bookmark, delete, ban, account and helper-group creation), formats prices,
 * counts and times for display, and keeps two pieces of per-user state. Network methods await the
 * Retrofit call, report failures through toasts and collapse the outcome into a Boolean, status or
 * number. Search history lives in an in-memory map keyed by uin and is written through to a
 * uin-scoped MMKV store. The created-mall flag is filled by updateHasUserCreateMall and read by
 * hasCreateMall, with the object itself as the lock for both kinds of state.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.text.TextUtils
import app.api2.ActivityApi
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfoV2
import com.valdanor.kuaituantuan.data.service.ActivityOptReq
import com.valdanor.kuaituantuan.data.service.BanActivityReq
import com.valdanor.kuaituantuan.data.service.BookmarkActReq
import com.valdanor.kuaituantuan.data.service.HideActivityReq
import com.valdanor.kuaituantuan.data.service.OneClickCreateIxviLinReq
import com.valdanor.kuaituantuan.data.service.SendCreateAccountMessageReq
import com.valdanor.kuaituantuan.data.service.StopActivityReq
import com.valdanor.kuaituantuan.data.service.TopActivityReq
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.pinduoduo.basekit.date.DateUtil
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import groupbuy.GroupBuyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.ProviderFor
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage
import user.UserInfo
import java.util.Calendar
import java.util.Date
import kotlin.math.max

object KttGroupBuyHelper : GroupBuyHelper {

    /**
     * Looked up on every call rather than cached, so a change of current user switches to that
     * user's store.
     */
    private fun getMmkv(): MMKV {
        return MMKV.forScene(UserInfo.getCurrentUin(), MMKV.SCENE.KTT)
    }

    /**
     * Created on first use, then shared by every network method below.
     */
    private val groupApi by lazy {
        RetrofitManager.getInstance().createService(ActivityApi::class.java)
    }

    /**
     * Written only by updateHasUserCreateMall, together with cachedHasCreateMallUin; null means no
     * answer has been fetched in this process.
     */
    @Volatile
    private var cachedHasCreateMall: Boolean? = null

    /**
     * The uin whose answer cachedHasCreateMall holds; the cache counts only for that user.
     */
    @Volatile
    private var cachedHasCreateMallUin: String? = null

    /**
     * Returns the activity's new current_status, or null when permission is missing, no response
     * arrived, or the body has no status. Only the last case shows the server error message.
     */
    suspend fun restartActivity(actNo: String): Int? {
        if (!KttUserServiceImpl.hasPermission("create_modify_group")) {
            ToastUtils.showToastById(R.string.no_permission)
            return null
        }
        val resp = groupApi.restartActivity(ActivityOptReq(actNo)).awaitResponse()
        var status: Int? = null
        if (resp == null) {
        } else {
            status = resp.body()?.current_status

            if (status == null) {
                ToastUtils.showToastMessage(resp.getErrorMessage())
            }
        }
        return status
    }

    /**
     * isShow is sent as 1 and hiding as 0. A null response yields false without a toast; a null or
     * false result shows the server error and also yields false.
     */
    suspend fun setKttActVisible(actNo: String, isShow: Boolean): Boolean {
        val resp =
            groupApi.hideActivity(HideActivityReq(actNo, if (isShow) 1 else 0))
                .awaitResponse()
        var success: Boolean? = false
        if (resp == null) {
        } else {
            success = resp.body()?.result
            if (success != true) {
                ToastUtils.showToastMessage(resp.getErrorMessage())
            }
        }
        return success == true
    }

    /**
     * 结束团购
     */
    suspend fun stopActivity(actNo: String): Boolean {
        // The permission check runs before any request, so a user without end_group permission
        // never reaches the server.
        if (!KttUserServiceImpl.hasPermission("end_group")) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.no_permission))
            return false
        }
        val resp = groupApi.stopActivity(StopActivityReq(actNo)).awaitResponse()
        var success: Boolean? = false
        if (resp == null) {
        } else {
            success = resp.body()?.result
            if (success != true) {
                ToastUtils.showToastMessage(resp.getErrorMessage())
            }
        }
        return success == true
    }

    /**
     * Maps each uin, null included, to its own history list, so switching users neither mixes nor
     * reloads lists already in memory.
     */
    private val searchLists = HashMap<String?, MutableList<String>>()

    /**
     * Loaded once per user, from the current user's store on that user's first access.
     */
    private val searchList: MutableList<String>
        get() = synchronized(this) {
            searchLists.getOrPut(UserInfo.getCurrentUin()) {
                JsonUtils2.fromJsonList(
                    getMmkv().getString(MMKV_KEY_HIS, null),
                    String::class.java
                ).toMutableList()
            }
        }

    private fun saveSearchHistory() {
        synchronized(this@KttGroupBuyHelper) {
            // Only the first ten entries are persisted; the in-memory list keeps every entry until
            // the process ends, so it can be longer than what the next load restores.
            val list = searchList.take(10)
            val json = JsonUtils2.toJson(list)
            getMmkv().putString(MMKV_KEY_HIS, json).apply()
        }
    }

    fun getSearchHistory(): List<String> {
        // Returns the live backing list, not a copy, so later adds or clears show through a
        // reference a caller keeps.
        return searchList
    }

    /**
     * Returns null when no answer has been cached or stored yet for the current user. The fast
     * path reads the volatile fields without locking. Inside the lock the stored flag is read but
     * not copied into the cache; only updateHasUserCreateMall writes cachedHasCreateMall.
     */
    override fun hasCreateMall(): Boolean? {
        if (cachedHasCreateMall != null && cachedHasCreateMallUin == UserInfo.getCurrentUin()) {
            return cachedHasCreateMall
        }
        synchronized(this) {
            if (cachedHasCreateMall == null || cachedHasCreateMallUin != UserInfo.getCurrentUin()) {
                val mmkv = getMmkv()
                if (!mmkv.contains(MMKV_KEY_HAS_CREATE_MALL)) {
                    return null
                }
                return mmkv.getBoolean(MMKV_KEY_HAS_CREATE_MALL, false)
            }
            return cachedHasCreateMall
        }
    }

    /**
     * 收藏或取消收藏
     */
    suspend fun toggleBookmark(act: KttActivityInfoV2) {
        // Without an activity number there is nothing to send, so no request is made and no toast
        // is shown.
        val activityNo = act.activityNo
        if (activityNo == null) {
            return
        }
        // The current flag decides the request: a bookmarked or null-flagged-as-true activity is
        // unbookmarked, anything else is bookmarked.
        val req = if (act.isBookmarked == true) {
            groupApi.cancelBookmark(BookmarkActReq(mark_no = activityNo))
        } else {
            groupApi.addBookmark(BookmarkActReq(mark_no = activityNo))
        }
        val resp = req.awaitResponse()
        if (resp?.isSuccessful == true) {
            // Flips the local flag only after a successful response, so the object mirrors the
            // server state it just changed.
            act.isBookmarked = !(act.isBookmarked == true)
            if (act.isBookmarked == true) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.group_buy_bookmark_success))
            } else {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.group_buy_cancel_bookmark_success))
            }
        } else if ( resp?.code() == 44044) {
            act.isBookmarked = false
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.group_buy_cancel_bookmark_success))
        } else if ( resp?.code() == 44043) {
            act.isBookmarked = true
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.group_buy_bookmark_success))
        } else {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.group_buy_operation_failed))
        }
    }

    /**
     * 发送创建账号请求，并刷新是否创建过小商城的缓存
     */
    suspend fun tryCreateGroupAccount(mobile: String): Boolean {
        val resp = groupApi.createMallAccount(SendCreateAccountMessageReq(mobile)).awaitResponse()
        if (resp == null) {
            ToastUtils.showToastMessage("网络错误")
            return false
        }
        // Runs whenever a response arrived, successful or not, and before the success check, so
        // the created-mall cache is refreshed even when account creation is rejected.
        updateHasUserCreateMall()
        if (resp.isSuccessful) {
            return true
        }
        val errMsg = resp.getErrorMessage()
        ToastUtils.showToastMessage(if (TextUtils.isEmpty(errMsg)) "未知错误" else errMsg)
        return false
    }

    /**
     * 一键创建帮卖团，返回新团的活动编号
     */
    suspend fun tryIxviLinGroup(actNo: String): String? {
        // Shows the error on any failure but still returns the body's activity number; with
        // Retrofit a non-2xx response has a null body, so failures usually return null.
        val resp = groupApi.oneClickCreateIxviLin(OneClickCreateIxviLinReq(false, actNo)).awaitResponse()
        if (resp?.isSuccessful != true) {
            ToastUtils.showToastMessage(resp?.getErrorMessage())
        }
        return resp?.body()?.activityNo
    }

    /**
     * 更新用户是否创建过小商城缓存
     */
    override suspend fun updateHasUserCreateMall(): Boolean? {
        // Runs on the IO dispatcher because it writes MMKV after the network call.
        return withContext(Dispatchers.IO) {
            val resp = groupApi.checkCreateMall().awaitResponse()
            // The cache and store are only updated when the body reports success with a non-null
            // result; the return value is the body's result regardless of the success flag.
            if (resp?.body()?.success == true) {
                val result = resp.body()?.result
                if (result != null) {
                    cachedHasCreateMall = result
                    // The uin is stored after the value, and the fast path in hasCreateMall needs
                    // both to match before trusting the cache.
                    cachedHasCreateMallUin = UserInfo.getCurrentUin()
                    getMmkv().putBoolean(
                        MMKV_KEY_HAS_CREATE_MALL,
                        result
                    )
                }
            }
            return@withContext resp?.body()?.result
        }
    }

    fun addSearchHistory(word: String) {
        synchronized(this@KttGroupBuyHelper) {
            // Removing first moves an existing word to the front instead of duplicating it, for
            // example ["a","b"] plus "b" gives ["b","a"]; newest entries always come first.
            searchList.remove(word)
            searchList.add(0, word)
            saveSearchHistory()
        }
    }

    /**
     * Prices are in fen. Both null gives null; equal prices give one formatted price only when
     * positive, so equal zero prices give null; otherwise min and max are formatted and joined
     * with "-", with a missing side formatted as 0.
     */
    fun formatPriceOrRange(minPrice: Long?, maxPrice: Long?): String? {
        var text: String? = null
        if (minPrice != null || maxPrice != null) {
            if (minPrice == maxPrice) {
                if ((minPrice ?: 0L) > 0L) {
                    text = PriceFormatUtils.formatFenToYuan(minPrice ?: 0L)
                }
            } else if (!(minPrice == 0L && maxPrice == 0L)) {
                text = PriceFormatUtils.formatFenToYuan(minPrice ?: 0L) + "-" +
                        PriceFormatUtils.formatFenToYuan(maxPrice ?: 0L)
            }
        }
        return text
    }

    /**
     * Types 1 and 2 get their own labels; null and every other value fall back to the default
     * label.
     */
    fun getSubActivityTypeLabel(subActivityType: Int?): String {
        return when (subActivityType) {
            1 -> "报名"
            2 -> "抽奖"
            else -> "跟团"
        }
    }

    /**
     * A target already in the past gives an empty string; otherwise the remaining time is shown in
     * its largest whole unit by formatInterval.
     */
    override fun formatCountdown(afterTime: Long): String {
        val cur = System.currentTimeMillis()
        val diff = (afterTime - cur)
        if (diff < 0) {
            return ""
        }
        return formatInterval(diff, false)
    }

    /**
     * Checks run from most to least recent: today shows hour and minute, yesterday a fixed word,
     * the same year month and day, and anything else the full date with year.
     */
    fun formatDateLabel(time: Long): String? {
        if (isToday(time)) {
            return DateUtil.getHourAndMin(time)
        }
        if (isYesterday(time)) {
            return "昨天"
        }
        if (isSameYear(time, System.currentTimeMillis())) {
            return DateUtil.longToString(time, "MM月dd日")
        }
        return DateUtil.longToString(time, "yyyy年MM月dd日")
    }

    private const val MMKV_KEY_HAS_CREATE_MALL = "mmkv_key_has_create_mall"

    private const val MMKV_KEY_HIS = "mmkv_key_group_buy_search_history"

    /**
     * Only when both prices are exactly 0 does this return "0"; two nulls fall through and format
     * 0. When min is not below max, for example 100 and 100 or 300 and 200, only the min price is
     * shown.
     */
    override fun formatPriceRange(minPrice: Long?, maxPrice: Long?): String {
        val max = maxPrice ?: 0L
        val min = minPrice ?: 0L
        if (minPrice == 0L && maxPrice == 0L) {
            return "0"
        }
        val formatMax = PriceFormatUtils.formatFenToYuan(max)
        val formatMin = PriceFormatUtils.formatFenToYuan(min)
        return if (min < max) "$formatMin-$formatMax" else formatMin
    }

    /**
     * Elapsed milliseconds pick one bucket. 30 seconds gives at least 1 minute through max; 5
     * hours gives 5 hours; 36 hours lands in the day branch and shows the yesterday word; 10 days
     * gives 10 days; 45 days divides by a 30-day month to give 1 month; future times give an empty
     * string.
     */
    override fun formatRelativeTime(preTime: Long): String {
        val diff = System.currentTimeMillis() - preTime
        return when {
            diff < 0 -> ""
            diff < 3600_000L -> "${max(diff / 60_000L, 1L)}分钟前"
            diff < 24 * 3600_000L -> "${diff / 3600_000L}小时前"
            diff < 30 * 24 * 3600_000L -> when {
                diff < 2 * 24 * 3600_000L -> "昨天"
                diff < 3 * 24 * 3600_000L -> "前天"
                else -> "${diff / (24 * 3600_000L)}天前"
            }

            diff < 365 * 24 * 3600_000L -> "${diff / (30L * 24 * 3600_000L)}个月前"
            else -> "${diff / (365 * 24 * 3600_000L)}年前"
        }
    }

    /**
     * Under 10000 the number is shown as is. From 10000 to 99999 one truncated decimal of the 万
     * unit is kept, so 12345 gives "1.2万" and 20000 gives "2万". Up to 999999 whole units are
     * shown, and anything larger is capped at "99万+".
     */
    fun formatCount(cnt: Long): String {
        if (cnt < 10000) {
            return cnt.toString()
        }
        if (cnt < 100000) {
            val remains = ((cnt % 10000) / 1000).toInt()
            return "${cnt / 10000}" + (if (remains == 0) "" else ".${remains}") + "万"
        }
        if (cnt < 1000000) {
            return "${cnt / 10000}万"
        }
        return "99万+"
    }

    /**
     * Only the largest nonzero unit is shown and the rest truncated: 26 hours gives 1 day, 90
     * minutes gives 1 hour, 59 seconds gives 0 minutes. accDay adds one to the day count.
     */
    private fun formatInterval(interval: Long, accDay: Boolean): String {
        val day: Long = (interval / (3600_000L * 24)).toLong()
        val hour: Long = (interval % (3600_000L * 24)) / 3600_000L
        val minute: Long = (interval % 3600_000L) / (60 * 1000L)
        if (day != 0L) {
            return "${day + if (accDay) 1 else 0}天"
        }
        if (hour != 0L) {
            return "${hour}小时"
        }
        return "${minute}分钟"
    }

    fun isValidState(state: Int): Boolean {
        // True only for the states 1, -5 and -10.
        return state == 1 || state == -5 || state == -10
    }

    suspend fun banActivity(ownerUserNo: String) {
        // The first request argument is fixed at 1; an empty server message falls back to the
        // generic failure text.
        val resp = groupApi.banActivity(BanActivityReq(1, ownerUserNo)).awaitResponse()
        if (resp?.isSuccessful == true) {
            ToastUtils.showToastById(R.string.group_buy_ban_success)
            return
        }
        val msg = resp?.getErrorMessage()
        val show = if (TextUtils.isEmpty(msg))
            ResourceUtils.getString(R.string.group_buy_operation_failed) else msg
        ToastUtils.showToastMessage(show)
    }

    fun clearSearchHistory() {
        synchronized(this@KttGroupBuyHelper) {
            searchList.clear()
            saveSearchHistory()
        }
    }

    suspend fun deleteActivity(actNo: String): Boolean {
        if (!KttUserServiceImpl.hasPermission("delete_group")) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.no_permission))
            return false
        }
        // A null response returns false without a toast; a missing or false result shows the
        // server error.
        val resp = groupApi.deleteActivityGroup(ActivityOptReq(actNo)).awaitResponse()
        if (resp == null) {
            return false
        } else {
            val deleted = resp.body()?.result == true
            if (deleted) {
            } else {
                ToastUtils.showToastMessage(resp.getErrorMessage())
            }
            return deleted
        }
    }

    /**
     * Hands out this same singleton typed as GroupBuyHelper, for callers that locate the
     * implementation through the provider annotation.
     */
    @JvmStatic
    @ProviderFor
    fun getInstance(): GroupBuyHelper {
        return KttGroupBuyHelper
    }

    private fun getCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    private fun isToday(time: Long): Boolean {
        val targetDate = Date(time)
        val nowDate = Date()
        val targetCalendar = getCalendar(targetDate)
        val nowCalendar = getCalendar(nowDate)
        // ERA and YEAR are compared along with DAY_OF_YEAR, because day-of-year alone would match
        // the same date in any year.
        return ((targetCalendar[Calendar.ERA] == nowCalendar[Calendar.ERA] &&
                targetCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR]) &&
                (targetCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]))
    }

    /**
     * 判断time1和time2是不是同一年
     */
    private fun isSameYear(time1: Long, time2: Long): Boolean {
        val date1 = Date(time1)
        val date2 = Date(time2)
        val calendar1 = getCalendar(date1)
        val calendar2 = getCalendar(date2)
        return (calendar1[Calendar.ERA] == calendar2[Calendar.ERA] &&
                calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR])
    }

    private fun isYesterday(time: Long): Boolean {
        val targetDate = Date(time)
        val nowDate = Date()
        val targetCalendar = getCalendar(targetDate)
        val nowCalendar = getCalendar(nowDate)
        // Stepping the current calendar back one day lets Calendar handle month and year
        // boundaries, so on January 1 the target is compared with December 31 of the previous
        // year.
        nowCalendar.add(Calendar.DAY_OF_YEAR, -1)
        return ((targetCalendar[Calendar.ERA] == nowCalendar[Calendar.ERA] &&
                targetCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR]) &&
                (targetCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]))
    }

    /**
     * isPin is sent as 1 and unpinning as 0; the result handling matches setKttActVisible.
     */
    suspend fun pinGroupBuy(actNo: String, isPin: Boolean): Boolean {
        val resp = groupApi.topActivity(TopActivityReq(actNo, if (isPin) 1 else 0)).awaitResponse()
        var success: Boolean? = false
        if (resp == null) {
        } else {
            success = resp.body()?.result
            if (success != true) {
                ToastUtils.showToastMessage(resp.getErrorMessage())
            }
        }
        return success == true
    }

    /**
     * Uses the same delete_group permission as deleteActivity but calls a different endpoint.
     */
    suspend fun realDeleteActivity(actNo: String): Boolean {
        if (!KttUserServiceImpl.hasPermission("delete_group")) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.no_permission))
            return false
        }
        val resp = groupApi.realDeleteActivityGroup(ActivityOptReq(actNo)).awaitResponse()
        var success: Boolean? = false
        if (resp == null) {
        } else {
            success = resp.body()?.result
            if (success != true) {
                ToastUtils.showToastMessage(resp.getErrorMessage())
            }
        }
        return success == true
    }
}
