/*
 * A ViewModel that sends requests through one lazily built Retrofit service and publishes each
 * result into its own MutableLiveData for the UI to observe. Each request method launches a
 * coroutine, waits for the reply with awaitResponse, and on success posts the body or one field of
 * it. Most of them post null when the reply is missing or unsuccessful. Some jobs run in
 * GlobalScope and others in viewModelScope, which is cancelled when the ViewModel is cleared. The
 * methods share only the service instance and need no call order, and postValue lets them write
 * from IO threads.
 */
package com.xm.kuaituantuan.help_sell

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.info.KttAppInfo
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityResp
import com.xm.kuaituantuan.help_sell.pojo.GenerateActivityNoResp
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoForCustomEditResp
import com.xm.kuaituantuan.help_sell.pojo.GroupInfoForCustomEditResp
import com.xm.kuaituantuan.help_sell.pojo.QueryCategoryListResp
import com.xm.kuaituantuan.help_sell.pojo.VipInfoResp
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.service.KttGrayConfigItem
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigReq
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("unused")
class IxviLinViewModel : ViewModel() {

    /**
     * Built on first access from the RetrofitManager singleton, then reused by every request
     * method below.
     */
    private val ixviLinService: IxviLinApi by lazy {
        RetrofitManager.getInstance().createService(IxviLinApi::class.java)
    }

    /**
     * Each LiveData below is written only by postValue from one method of this class, so observers
     * get values on the main thread. Most are nullable because failures post null.
     */
    val userDetail = MutableLiveData<QueryUserDetailResp?>()
    val goodsInfo = MutableLiveData<GoodsInfoForCustomEditResp?>()
    val groupInfo = MutableLiveData<GroupInfoForCustomEditResp?>()
    val categoryList = MutableLiveData<QueryCategoryListResp?>()
    val vipInfo = MutableLiveData<VipInfoResp?>()
    /**
     * Set to true on success and to null, not false, on failure.
     */
    val createCategorySuccess = MutableLiveData<Boolean?>()
    val canOpenMultiHsMidAct = MutableLiveData<Boolean?>()
    val restartWithParent = MutableLiveData<Boolean?>()
    val syncImageText = MutableLiveData<Boolean?>()
    val createIxviLinActivity =
        MutableLiveData<CreateIxviLinActivityResp?>()
    val generateActivityNo = MutableLiveData<GenerateActivityNoResp?>()
    val showOtherPanel = MutableLiveData<Boolean?>()
    val mallCouponList = MutableLiveData<MallCouponListResp?>()
    /**
     * Unlike createCategorySuccess, this carries an explicit false when stopping fails.
     */
    val stopMallCoupon = MutableLiveData<Boolean?>()
    val budgetInfo = MutableLiveData<BudgetInfoResp?>()
    val kttGrayConfig =
        MutableLiveData<HashMap<String, KttGrayConfigItem>?>()
    val redPacketList = MutableLiveData<List<RedPacketInfo>?>()
    /**
     * Non-nullable; it carries the eventNo of a red packet that stopped successfully, and nothing
     * is posted on failure.
     */
    val stopRedPacketEvent = MutableLiveData<String>()

    /**
     * Runs in GlobalScope, so the request is not cancelled when the ViewModel is cleared. The
     * returned Job is the caller's only handle to cancel or join it.
     */
    fun queryCategoryList(): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "queryCategoryList")
            val resp = ixviLinService.queryCategoryList().awaitResponse()
            // A null reply and a non-2xx reply are treated alike. A successful reply with an empty
            // body also ends up posting null, because body() returns null.
            if (resp != null && resp.isSuccessful) {
                categoryList.postValue(resp.body())
                Log.i(TAG, "queryCategoryList, categoryListResp:${categoryList.value}")
            } else {
                categoryList.postValue(null)
                Log.e(TAG, "categoryListResp, null")
            }
        }

    fun queryCurrVipInfo(): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "queryCurrVipInfo")
            val resp = ixviLinService.queryCurrVipInfo().awaitResponse()
            if (resp != null && resp.isSuccessful) {
                vipInfo.postValue(resp.body())
                Log.i(TAG, "queryCurrVipInfo, vipInfoResp:${vipInfo.value}")
            } else {
                vipInfo.postValue(null)
                Log.e(TAG, "queryCurrVipInfo, null")
            }
        }

    fun queryGoodsInfoForCustomEdit(activityNo: String): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "queryGoodsInfoForCustomEdit, activityNo:$activityNo")
            val resp =
                ixviLinService.queryGoodsInfoForCustomEdit(QueryGoodsInfoForCustomEditReq(activityNo)).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                goodsInfo.postValue(resp.body())
                Log.i(TAG, "queryGoodsInfoForCustomEdit, goodsInfoResp:${goodsInfo.value}")
            } else {
                goodsInfo.postValue(null)
                Log.e(TAG, "queryGoodsInfoForCustomEdit, null")
            }
        }

    fun queryGroupInfoForCustomEdit(activityNo: String): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "queryGroupInfoForCustomEdit, activityNo:$activityNo")
            val resp = ixviLinService.queryGroupInfoForCustomEdit(QueryGroupInfoForCustomEditReq(activityNo))
                .awaitResponse()
            if (resp != null && resp.isSuccessful) {
                groupInfo.postValue(resp.body())
                Log.i(TAG, "queryGroupInfoForCustomEdit, groupInfoResp:${groupInfo.value}")
            } else {
                groupInfo.postValue(null)
                Log.e(TAG, "queryGroupInfoForCustomEdit, null")
            }
        }

    /**
     * Only a successful reply updates mallCouponList. A null or failed reply leaves the previous
     * list in place, and the job stops with viewModelScope.
     */
    fun queryMallCouponListInfo(activityNo: String): Job =

        viewModelScope.launch(Dispatchers.IO) {
            ixviLinService.listMallCoupons(MallCouponListReq(activityNo))
                .awaitResponse()?.let {
                    if (it.isSuccessful) {
                        mallCouponList.postValue(it.body())
                    }
                }
        }

    /**
     * Launched on the main dispatcher, unlike the other queries. The result is still delivered
     * with postValue.
     */
    fun queryUserDetail(): Job =
        GlobalScope.launch(Dispatchers.Main) {
            Log.i(TAG, "queryUserDetail, userNo:${KttAppInfo.getProxyNo()}")
            val resp = ixviLinService.queryUserDetail().awaitResponse()
            if (resp != null && resp.isSuccessful) {
                userDetail.postValue(resp.body())
                Log.i(TAG, "queryUserDetail, userDetail:${userDetail.value}")
            } else {
                userDetail.postValue(null)
                Log.e(TAG, "queryUserDetail, null")
            }
        }

    /**
     * activityNo is optional and is forwarded as-is, possibly null. The outcome is reduced to a
     * Boolean rather than the reply body.
     */
    fun stopMallCoupon(eventNo: String, activityNo: String? = null): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val resp = ixviLinService.stopMallCouponEvent(
                StopMallCouponReq(
                    eventNo,
                    activityNo
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                stopMallCoupon.postValue(true)
            } else {
                stopMallCoupon.postValue(false)
            }
        }

    /**
     * Posting eventNo rather than a flag tells observers which packet stopped. For example,
     * stopping "E1" successfully posts "E1".
     */
    fun stopRedPacket(eventNo: String, activityNo: String? = null): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val resp =
                ixviLinService.stopRedPacket(StopRedPacketReq(eventNo, activityNo)).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                stopRedPacketEvent.postValue(eventNo)
            }
        }

    /**
     * The name is wrapped in CreateCategoryReq. Only the success flag is published; the created
     * category itself is not.
     */
    fun createCategory(name: String): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "createCategory")
            val resp = ixviLinService.createCategory(CreateCategoryReq(name))
                .awaitResponse()
            if (resp != null && resp.isSuccessful) {
                createCategorySuccess.postValue(true)
                Log.i(
                    TAG,
                    "createCategory, createCategory:${createCategorySuccess}"
                )
            } else {
                createCategorySuccess.postValue(null)
                Log.e(TAG, "categoryListResp, null")
            }
        }

    /**
     * Three outcomes are possible. A null reply posts null. A 2xx reply posts its body. Any other
     * status posts a synthesized response carrying only an error message.
     */
    fun createIxviLinActivity(req: CreateIxviLinActivityReq): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val resp = ixviLinService.createIxviLinActivityFromMmp(req).awaitResponse()
            if (resp == null) {
                createIxviLinActivity.postValue(null)
                Log.e(TAG, "createIxviLinActivity, null")
            } else {
                if (resp.isSuccessful) {
                    createIxviLinActivity.postValue(resp.body())
                } else {
                    // the first field keeps its default, only the error text is filled in
                    createIxviLinActivity.postValue(
                        CreateIxviLinActivityResp(
                            error_msg = resp.raw().message()
                        )
                    )
                }
                Log.i(
                    TAG,
                    "createIxviLinActivity, createIxviLinActivityResp:${createIxviLinActivity}"
                )
            }
        }

    /**
     * Only the can_open flag of the body is kept.
     */
    fun queryCanOpenMultiHsMidAct(activityNo: String): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "queryCanOpenMultiHsMidAct, activityNo:${activityNo}")
            val resp = ixviLinService.queryCanOpenMultiHsMidAct(OpenMultiHsMidActReq(activityNo))
                .awaitResponse()
            if (resp != null && resp.isSuccessful) {
                // If the body is null, the safe call posts null, the same as a failure.
                canOpenMultiHsMidAct.postValue(resp.body()?.can_open)
                Log.i(
                    TAG,
                    "queryCanOpenMultiHsMidAct, canOpenMultiHsMidActResp:${canOpenMultiHsMidAct}"
                )
            } else {
                canOpenMultiHsMidAct.postValue(null)
                Log.e(TAG, "queryCanOpenMultiHsMidAct, null")
            }
        }

    /**
     * The arguments go positionally into QueryKttGrayConfigReq. queryAll defaults to true and
     * keyList to null, so a bare call with only queryType asks for all keys. This is the one
     * request method wrapped in try/catch.
     */
    fun queryKttGrayConfig(
        queryType: Int,
        queryAll: Boolean? = true,
        keyList: List<String>? = null,
        activityNo: String? = null,
        userNo: String? = null
    ): Job =
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = ixviLinService.queryGrayConfig(
                    QueryKttGrayConfigReq(
                        queryType,
                        queryAll,
                        keyList,
                        activityNo,
                        userNo
                    )
                ).awaitResponse()
                if (response != null && response.isSuccessful) {
                    // Publishes only abResultMap, keyed by config key. Observers look up a key's
                    // KttGrayConfigItem there.
                    kttGrayConfig.postValue(response.body()?.abResultMap)
                } else {
                    kttGrayConfig.postValue(null)
                }
            } catch (e: Exception) {
                // An exception without a message is logged as an empty string.
                PLog.i(TAG, e.message ?: "")
                kttGrayConfig.postValue(null)
            }
        }

    /**
     * Only restart_with_parent is taken from the last edit config.
     */
    fun queryLastEditConfigForIxviLin(): Job =
        GlobalScope.launch(Dispatchers.IO) {
            Log.i(TAG, "queryLastEditConfigForIxviLin")
            val resp = ixviLinService.queryLastEditConfigForIxviLin().awaitResponse()
            if (resp != null && resp.isSuccessful) {
                restartWithParent.postValue(resp.body()?.restart_with_parent)
                Log.i(
                    TAG, "queryLastEditConfigForIxviLin, restartWithParentResp:" +
                            "${restartWithParent}"
                )
            } else {
                restartWithParent.postValue(null)
                Log.e(TAG, "queryLastEditConfigForIxviLin, null")
            }
        }

    /**
     * No request is made; this only signals the UI. Because LiveData notifies on every post,
     * repeated calls reach observers even though the value is always true.
     */
    fun showOtherPanelList(): Job =
        GlobalScope.launch(Dispatchers.Main) {
            Log.i(TAG, "showOtherPanelList")
            showOtherPanel.postValue(true)
        }

    /**
     * No request is made; the given flag is relayed to syncImageText on the main dispatcher.
     */
    fun updateSyncImageText(sync: Boolean): Job =
        GlobalScope.launch(Dispatchers.Main) {
            Log.i(TAG, "updateSyncImageText, sync:${sync}")
            syncImageText.postValue(sync)
        }

    /**
     * Tied to viewModelScope, so a pending number request is dropped once the ViewModel is
     * cleared.
     */
    fun generateActivityNo(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val resp = ixviLinService.generateActivityNo().awaitResponse()
            if (resp != null && resp.isSuccessful) {
                generateActivityNo.postValue(resp.body())
                Log.i(
                    TAG,
                    "generateActivityNo, generateActivityNoResp:${generateActivityNo}"
                )
            } else {
                generateActivityNo.postValue(null)
                Log.e(TAG, "generateActivityNoResp, null")
            }
        }

    /**
     * As with the coupon list, only a successful reply changes budgetInfo.
     */
    fun queryBudgetInfo(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            ixviLinService.queryBudgetInfo().awaitResponse()?.let {
                if (it.isSuccessful) {
                    budgetInfo.postValue(it.body())
                }
            }
        }

    /**
     * Returns Unit instead of the Job, so callers cannot cancel or join this request. Only the
     * packet_infos list of the body is published, and a failure leaves redPacketList unchanged.
     */
    fun queryRedPacketListInfo(activityNo: String) {

        viewModelScope.launch(Dispatchers.IO) {
            ixviLinService.queryRedPacketList(QueryRedPacketListReq(activityNo))
                .awaitResponse()?.let {
                    if (it.isSuccessful) {
                        redPacketList.postValue(it.body()?.packet_infos)
                    }
                }
        }
    }

    companion object {
        /**
         * Tag shared by the Log and PLog calls above.
         */
        const val TAG = "IxviLinViewModel"
    }
}
