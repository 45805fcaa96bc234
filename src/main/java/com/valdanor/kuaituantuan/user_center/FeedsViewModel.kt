/*
 * Fetches user-center data through two Retrofit services and exposes it as LiveData for the screen
 * to observe. Each query launches its own coroutine on Dispatchers.IO in viewModelScope, returns
 * that Job, and is cancelled when the ViewModel is cleared. Results go out with postValue, which
 * delivers on the main thread. The wait-audit fan count is written by both queryHeadInfo and
 * queryUnAuditFans, so whichever response posts last sets the observed value.
 */
package com.valdanor.kuaituantuan.user_center

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.api2.MomentApi
import app.api2.ShopQueryApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.info.LoginSession

import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2
import com.valdanor.kuaituantuan.data.service.BannerInfo
import com.valdanor.kuaituantuan.data.service.BannerInfoReq
import com.valdanor.kuaituantuan.data.service.NoticeInfoReq
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp
import com.valdanor.kuaituantuan.data.service.RedPointInfo
import com.valdanor.kuaituantuan.data.service.RedPointReq
import com.valdanor.kuaituantuan.data.service.UnAuditFansRsp
import com.valdanor.kuaituantuan.data.service.UserTipsReq
import com.valdanor.kuaituantuan.data.service.UserTipsResp
import com.valdanor.kuaituantuan.data.service.VipActivityInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedsViewModel : ViewModel() {
    /**
     * Nothing is built until the first read of feedsService, which happens only when a query runs.
     */
    private val feedsServiceLazy = lazy { RetrofitManager.getInstance().createService(MomentApi::class.java) }

    // Filled by queryRedPoint(1)
    val secondaryRedPoint = MutableLiveData<RedPointInfo>()


    // Filled by queryRedPoint(0)
    val primaryRedPoint = MutableLiveData<RedPointInfo>()

    private val _newFansNum = MutableLiveData<Int>()
    val newFansNum: LiveData<Int> get() = _newFansNum

    private val _waitAuditFans = MutableLiveData<Int>()
    val waitAuditFans: LiveData<Int> get() = _waitAuditFans


    val vipActivityInfo = MutableLiveData<VipActivityInfo>()

    private val _personalInfo = MutableLiveData<PersonalInfoResp>()
    val personalInfo: LiveData<PersonalInfoResp> get() = _personalInfo

    val bannerInfo = MutableLiveData<BannerInfo?>()

    val userTips = MutableLiveData<UserTipsResp?>()


    private val personalServiceLazy = lazy { RetrofitManager.getInstance().createService(ShopQueryApi::class.java) }


    /**
     * This is public and is first created when queryHeadInfo reads it inside its IO coroutine.
     */
    val personalService get() = personalServiceLazy.value

    private val feedsService get() = feedsServiceLazy.value


    /**
     * Only the first banner in the list is kept, and the rest are ignored.
     */
    fun queryBannerInfo(platform: Int, pageSn: String, version: String) = viewModelScope.launch(
        Dispatchers.IO) {
        // An empty bannerList, a null body or a null list posts null.
        val bannerInfo = feedsService.queryBanner(BannerInfoReq(platform, pageSn, version)).awaitBody()?.bannerList?.firstOrNull()
        this@FeedsViewModel.bannerInfo.postValue(bannerInfo)
    }

    /**
     * Posts the unread count of the first notice conversation for the given account. A thrown
     * exception or a null list returns early and leaves newFansNum unchanged.
     */
    fun queryNewFansNum(account_id: String) = viewModelScope.launch(Dispatchers.IO) {
        val noticeList =
            try {
                feedsService.queryNoticeConv(NoticeInfoReq(assignAccountIds = arrayListOf(account_id)))
                    .awaitBody()?.noticeList
            } catch (e: Exception) {
                return@launch
            }?: return@launch
        if(noticeList.isEmpty()) {
            _newFansNum.postValue(0)
        } else {
            // A first entry whose unreadCount is null posts 0, the same as an empty list.
            _newFansNum.postValue(noticeList.first().unreadCount ?: 0)
        }

    }

    fun queryUserTips(pageId: String) = viewModelScope.launch(Dispatchers.IO) {
        val userTipsResp =
            feedsService.queryCommonTips(UserTipsReq(pageId)).awaitBody()
        // A null body is posted as well, which replaces any earlier tips with null.
        userTips.postValue(userTipsResp)
    }


    fun queryHeadInfo() =
        viewModelScope.launch(Dispatchers.IO) {
            // A null body posts nothing to either personalInfo or waitAuditFans.
            personalService.queryFeedsHead(PersonalInfoReq(LoginSession.getUin()))
                .awaitBody()?.let { personalInfoResp ->
                    _personalInfo.postValue(personalInfoResp)
                    // The parsed count is posted only when it differs from the value currently
                    // held. For example, if 3 is held and 3 is parsed, nothing is posted.
                    NumberUtil2.parseInt(personalInfoResp.waitAuditFans, 0).let {
                        if (_waitAuditFans.value != it) {
                            _waitAuditFans.postValue(it)
                        }
                    }
                }
        }


    /**
     * Only types 0 and 1 are routed to a LiveData. Any other type is still requested, but its
     * response is dropped.
     */
    fun queryRedPoint(type: Int) =
        viewModelScope.launch(Dispatchers.IO) {
            feedsService.queryRedPoint(RedPointReq(type))
                .awaitBody()?.let { redPointInfo ->
                    if (type == 0) {
                        primaryRedPoint.postValue(redPointInfo)
                    } else if (type == 1) {
                        secondaryRedPoint.postValue(redPointInfo)
                    }
                }
        }

    /**
     * Unlike queryHeadInfo, this posts the parsed count every time, even when it equals the
     * current value.
     */
    fun queryUnAuditFans() = viewModelScope.launch(Dispatchers.IO) {
        val rsp: UnAuditFansRsp? =
            feedsService.queryUnAuditFansStatis().awaitBody()
        rsp?.let {
            NumberUtil2.parseInt(it.waitAuditFans, 0).let {
                this@FeedsViewModel._waitAuditFans.postValue(it)
            }
        }
    }

    companion object

}
