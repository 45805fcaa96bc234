/*
 * A ViewModel that sends purchase, supplier and activity requests through a lazily built
 * PurchaseApi and publishes each outcome to a MutableLiveData field for the UI to observe. Every
 * public request method launches a coroutine and returns its Job, either on GlobalScope with the
 * IO dispatcher or on viewModelScope, so results are written with postValue from background
 * threads. Many methods hand their parameters to a *Task function, often together with this
 * ViewModel. The two activity paging flows share activityList and currentPage: a page-1 query
 * clears the list, later pages append to it, and currentPage records the last page that loaded.
 */
package com.xm.kuaituantuan.purchase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.PageInfo
import com.valdanor.kuaituantuan.data.bean.ActionResultResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.net.retrofit.awaitResponse
import retrofit2.http.POST
import java.util.concurrent.CopyOnWriteArrayList

class PurchaseViewModel : ViewModel() {

	/**
	 * Built on first access and then reused; Kotlin's default lazy is synchronized, so concurrent
	 * first calls still create only one PurchaseServiceLambda.
	 */
	internal val purchaseService: PurchaseApi by lazy {
		PurchaseServiceLambda()
	}

	// 代采订单列表
	val purchaseOrderList = MutableLiveData<PageInfo<PurchaseOrderListResp>>()

	//父子单列表
	val purchaseParentItemOrderList = MutableLiveData<PageInfo<PurchaseParentItemOrderListResp>>()

	val supplyDownload = MutableLiveData<SupplyDownloadResp>()
	val supplyDownloadPurchase = MutableLiveData<SupplyDownloadResp>()
	val exportOrder = MutableLiveData<ExportOrderResp>()

	//常联系供应商
	val mySupplier = MutableLiveData<QueryMySupplierResp>()

	//常联系供应商
	val mySupplierSimple = MutableLiveData<QueryMySupplierResp>()

	// 代采统计数据
	val purchaseOrderData = MutableLiveData<QueryPurchaseOrderDataResp>()

	// 订单统计数据
	val parentItemOrderData = MutableLiveData<QueryPurchaseParentItemOrderDataResp>()

	val loadingState = MutableLiveData<Boolean>()
	val operationFlag = MutableLiveData<Boolean>()
	val toastMessage = MutableLiveData<String?>()

	val cancelOrderResult = MutableLiveData<ActionResultResp>()
	val cancelSettleResult = MutableLiveData<ActionResultResp>()
	val pushOrderResult = MutableLiveData<PushOrderResp>()
	val pushOrderProgressResult = MutableLiveData<PushOrderProgressResp>()
	val pushOneKeyOrderResult = MutableLiveData<PushOrderResp>()
	val pushOneKeyOrderProgress = MutableLiveData<PushOrderProgressResp>()

	/**
	 * Receives the activityList instance itself rather than a snapshot, so an observer holding an
	 * earlier value sees it grow when later pages are appended.
	 */
	val activityInfoList = MutableLiveData<List<ActivityInfoNodesItem>?>()
	/**
	 * A CopyOnWriteArrayList, so observers can iterate the posted list while a background query
	 * appends to it. The compound clear, addAll and page update are also guarded by synchronized
	 * blocks on this same object.
	 */
	private val activityList = CopyOnWriteArrayList<ActivityInfoNodesItem>()

	//活动总数
	val activityTotal = MutableLiveData<Long>()

	//活动是否有更多
	val hasMore = MutableLiveData<Boolean>()

	//分页
	var currentPage: Int = 1

	val keyword = MutableLiveData<String?>()

	/**
	 * Both results carry the supplier number, the activity numbers sent and a success flag, so an
	 * observer can tell which request a result belongs to.
	 */
	val unBindResult = MutableLiveData<OperateResult?>()
	val bindResult = MutableLiveData<OperateResult?>()

	val removeRuleResult = MutableLiveData<Boolean>()
	val setRuleResult = MutableLiveData<Boolean>()

	companion object {
		private const val TAG = "PurchaseViewModel"

		// Gives code outside this class access to the internal lazily created service for a given
		// ViewModel instance.
		fun getServiceFor(viewModel: PurchaseViewModel): PurchaseApi = viewModel.purchaseService
	}


	/**
	 * Requests the export-order data and posts the body to exportOrder on success. Otherwise it
	 * posts null, so observers get a value on both outcomes.
	 */
	@POST("/api/purchase/order/item/supply_cancel")
	fun queryUserInfoForExportOrder(): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.exportOrder().awaitResponse()
			// A null response and a non-2xx response both fail this check and take the else
			// branch.
			if (response?.isSuccessful == true) {
				val exportOrderResp = response.body()
				exportOrder.postValue(exportOrderResp)
				Log.i(TAG, "queryUserInfoForExportOrder, exportOrderResp:$exportOrderResp")
			} else {
				exportOrder.postValue(null)
			}
		}
	}

	fun cancelSupplyOrder(parentOrderSn: String): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.cancelSupplyOrder(CancelSupplyOrderReq(parentOrderSn)).awaitResponse()
			if (response?.isSuccessful == true) {
				// Success is signalled by an ActionResultResp built with no arguments. The failure
				// branch fills in the HTTP code and message, and both are null if no response came
				// back.
				cancelOrderResult.postValue(ActionResultResp())
				Log.d(TAG, "cancelSupplyOrder, success")
			} else {
				cancelOrderResult.postValue(ActionResultResp(response?.code(), response?.message()))
				Log.i(TAG, "cancelSupplyOrder, $cancelOrderResult")
			}
		}
	}

	fun cancelSupplySettleOrder(purchaseOrderSn: String): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.cancelSupplySettleOrder(CancelSupplySettleOrderReq(purchaseOrderSn)).awaitResponse()
			if (response?.isSuccessful == true) {
				cancelSettleResult.postValue(ActionResultResp())
				Log.d(TAG, "cancelSupplySettleOrder, success")
			} else {
				cancelSettleResult.postValue(ActionResultResp(response?.code(), response?.message()))
				Log.i(TAG, "cancelSupplySettleOrder, $cancelSettleResult")
			}
		}
	}

	/**
	 * 重载订单列表
	 */
	fun reloadPurchaseOrderList(pageNo: Int, pageSize: Int) {
		// Only re-queries the statistics into purchaseOrderData for the given page and size.
		// purchaseOrderList is not touched here, and the launched Job is not returned.
		queryPurchaseOrderData(PurchaseOrderListReq(pageNo, pageSize))

	}

	/**
	 * 查询订单列表
	 */
	fun queryPurchaseOrderList(
		pageNumber: Int, pageSize: Int, payStatus: Int?,
		supplierNickname: String, supplierUin: String,
		startTime: Long?, endTime: Long?
	): Job {
		return viewModelScope.launch(Dispatchers.Default) {
			// The task takes its arguments in a different order from this method's parameters
			// (times first, nickname after uin, payStatus last), so any edit has to follow the
			// task's signature and not this one.
			queryPurchaseOrderListTask(pageNumber, pageSize, startTime, endTime, supplierUin, supplierNickname, payStatus)
		}
	}

	/**
	 * 重载订单列表
	 */
	fun reloadParentItemOrderList(pageNo: Int, pageSize: Int) {
		// Like the purchase reload, this refreshes only parentItemOrderData through the statistics
		// request.
		queryPurchaseParentItemOrderData(PurchaseParentItemOrderListReq(pageNo, pageSize))
	}


	/**
	 * 查询订单列表
	 */
	fun queryParentItemOrderList(
		pageNumber: Int,
		pageSize: Int,
		purchaseStatus: Int?,
		goodsName: String,
		supplierUin: String,
		purchaseOrderSn: String?,
		parentOrderStatus: Int?,
		expressTrackStatus: Int?,
		afterSaleStatus: Int?,
		cancelStatus: Int?,
		remarkType: Int?,
		timeType: Int?,
		startTime: Long?,
		endTime: Long?
	): Job {
		return viewModelScope.launch(Dispatchers.Default) {
			// Arguments are reordered for the task: purchaseStatus comes after cancelStatus, and
			// timeType is passed last, after endTime.
			queryParentItemOrderListTask(
				pageNumber,
				pageSize,
				supplierUin,
				purchaseOrderSn,
				goodsName,
				parentOrderStatus,
				expressTrackStatus,
				afterSaleStatus,
				cancelStatus,
				purchaseStatus,
				remarkType,
				startTime,
				endTime,
				timeType
			)
		}
	}

	//更新备注
	fun editRemark(item: MySupplierVolistItem, userNo: String, remark: String): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			// The task receives this ViewModel together with the list item being edited.
			editRemarkTask(userNo, remark, this@PurchaseViewModel, item)
		}
	}

	//设置供应商支付方式
	fun updatePayType(item: MySupplierVolistItem, userNo: String, payType: Int): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			updatePayTypeTask(userNo, payType, item)
		}
	}

	// 解绑供应商
	fun unbindSupplier(item: MySupplierVolistItem, userNo: String): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			unbindSupplierTask(userNo)
		}
	}

	fun pushOrder(supplierUin: String, activityItemList: List<ActivityItem>): Job {
		return viewModelScope.launch(Dispatchers.Default) {
			// Runs on viewModelScope, so the push is cancelled when the ViewModel is cleared. That
			// differs from the GlobalScope methods above.
			pushOrderTask(activityItemList, supplierUin, this@PurchaseViewModel)
		}
	}

	fun pushOrderOneKey(
		pageNumber: Int, pageSize: Int, purchaseStatus: Int?,
		goodsName: String, supplierUin: String, purchaseOrderSn: String?, parentOrderStatus: Int?,
		expressTrackStatus: Int?, afterSaleStatus: Int?, cancelStatus: Int?,
		remarkType: Int?, timeType: Int?,
		startTime: Long?, endTime: Long?
	): Job {
		return viewModelScope.launch(Dispatchers.Default) {
			// Takes the same filter set as queryParentItemOrderList and forwards it in that
			// method's reordered sequence, plus this ViewModel.
			pushOrderOneKeyTask(
				pageNumber,
				pageSize,
				supplierUin,
				purchaseOrderSn,
				goodsName,
				parentOrderStatus,
				expressTrackStatus,
				afterSaleStatus,
				cancelStatus,
				purchaseStatus,
				remarkType,
				startTime,
				endTime,
				timeType,
				this@PurchaseViewModel
			)
		}
	}

	fun pushOrderProgress(ticketId: String): Job {
		return viewModelScope.launch(Dispatchers.Default) {
			// Queries the progress of the push identified by ticketId through the task, passing
			// this ViewModel.
			pushOrderProgressTask(ticketId, this@PurchaseViewModel)
		}
	}

	fun pushOrderProgressOneKey(ticketId: String): Job {
		return viewModelScope.launch(Dispatchers.Default) {
			// The one-key variant of the progress query, handled by its own task.
			pushOrderProgressOneKeyTask(ticketId, this@PurchaseViewModel)
		}
	}

	/**
	 * 查询常联系供应商
	 */
	fun queryMySupplier(pageNumber: Int, pageSize: Int, keyword: String): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.queryMySupplier(QueryMySupplierReq(pageNumber, pageSize, keyword)).awaitResponse()
			// On failure nothing is posted, so mySupplier keeps its previous value. Callers that
			// need an error signal cannot get one here.
			if (response?.isSuccessful == true) {
				val queryMySupplierResp = response.body()
				mySupplier.postValue(queryMySupplierResp)
				Log.d(TAG, "queryMySupplier, queryMySupplierResp:$queryMySupplierResp")
			}
		}
	}

	/**
	 * 查询所有供应商列表
	 */
	fun queryMySupplierSimple(pageNumber: Int, pageSize: Int, keyword: String): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.queryMySupplierSimple(QueryMySupplierReq(pageNumber, pageSize, keyword)).awaitResponse()
			// Same request shape as queryMySupplier but a different endpoint, with results going
			// to mySupplierSimple. Failures are silent here as well.
			if (response?.isSuccessful == true) {
				val mySupplierSimpleListResp = response.body()
				mySupplierSimple.postValue(mySupplierSimpleListResp)
				Log.d(TAG, "queryMySupplierSimple, mySupplierSimpleList:$mySupplierSimpleListResp")
			}
		}
	}

	/**
	 * 查询采购统计数据
	 */
	fun queryPurchaseParentItemOrderData(req: PurchaseParentItemOrderListReq): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.queryPurchaseParentItemOrderData(req).awaitResponse()
			// Failures post nothing, so parentItemOrderData keeps its last successful value.
			if (response?.isSuccessful == true) {
				val queryPurchaseOrderDataResp = response.body()
				parentItemOrderData.postValue(queryPurchaseOrderDataResp)
				Log.d(TAG, "queryPurchaseParentItemOrderData, queryPurchaseOrderDataResp:$queryPurchaseOrderDataResp")
			}
		}
	}

	/**
	 * 查询采购统计数据
	 */
	fun queryPurchaseOrderData(req: PurchaseOrderListReq): Job {
		return GlobalScope.launch(Dispatchers.IO) {
			val response = purchaseService.queryPurchaseOrderData(req).awaitResponse()
			// As above, only a successful response updates purchaseOrderData.
			if (response?.isSuccessful == true) {
				val queryPurchaseOrderDataResp = response.body()
				purchaseOrderData.postValue(queryPurchaseOrderDataResp)
				Log.d(TAG, "queryPurchaseOrderData, queryPurchaseOrderDataResp:$queryPurchaseOrderDataResp")
			}
		}
	}

	/**
	 * 刷新供应商关联活动
	 */
	fun refreshRelateActivity(supplierUserNo: String, activityName: String? = null) {
		// Page 1 makes queryRelateActivity clear the shared list. For example, after a successful
		// refresh currentPage is 1, and the next loadMore asks for page 2 with 50 items per page.
		queryRelateActivity(1, 50, supplierUserNo, activityName);
	}

	/**
	 * 加载更多供应商关联活动
	 */
	fun loadMoreRelateActivity(supplierUserNo: String, activityName: String? = null) {
		// Asks for the page after the last one that loaded successfully. A failed load leaves
		// currentPage unchanged, so calling again retries the same page.
		queryRelateActivity(currentPage + 1, 50, supplierUserNo, activityName);
	}

	/**
	 * 查询供应商关联活动
	 */
	fun queryRelateActivity(queryPage: Int, pageSize: Int, supplierUserNo: String?, activityNo: String?): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			val resp = purchaseService.queryRelateActivity(
				QueryRelateActivityReq(queryPage, pageSize, supplierUserNo, activityNo)
			).awaitResponse()
			if (resp?.isSuccessful == true) {
				val queryActivityInfoRespBean = resp.body()
				// A missing groupInfoNodeList is treated as an empty page. Null entries are
				// dropped and only logged.
				val list = queryActivityInfoRespBean?.groupInfoNodeList ?: emptyList()
				val assertList = list.filterNotNull()
				if (list.size != assertList.size) {
					Log.e(TAG, "relate activity list error, has empty result ")
				}
				// Locking keeps the page-1 clear, the append and the currentPage update together.
				// This matters because queryHelpSaleActivity writes the same list and counter from
				// another coroutine.
				synchronized(activityList) {
					if (queryPage == 1) {
						activityList.clear()
					}
					activityList.addAll(assertList)
					currentPage = queryPage
				}
				// Defaults when the body or a field is absent: total becomes 0 and hasMore becomes
				// true.
				activityTotal.postValue(queryActivityInfoRespBean?.total ?: 0)
				hasMore.postValue(queryActivityInfoRespBean?.hasMore ?: true)
				activityInfoList.postValue(activityList)
			}
		}
	}

	/**
	 * 刷新帮卖活动
	 */
	fun refreshHelpSaleActivity(supplierUserNo: String, activityName: String? = null) {
		// Help-sale paging uses 20 items per page but shares activityList and currentPage with the
		// relate-activity flow. A load-more in one flow therefore continues from whatever page the
		// other last loaded.
		queryHelpSaleActivity(1, 20, supplierUserNo, activityName);
	}

	/**
	 * 加载更多帮卖活动
	 */
	fun loadMoreHelpSaleActivity(supplierUserNo: String, activityName: String? = null) {
		queryHelpSaleActivity(currentPage + 1, 20, supplierUserNo, activityName);
	}

	/**
	 * 查询帮卖活动
	 */
	fun queryHelpSaleActivity(queryPage: Int, pageSize: Int, supplierUserNo: String?, keyWords: String?): Job {
		// Mirrors queryRelateActivity step for step, including the null filtering, the locked page
		// update and the defaults for total and hasMore. Only the request type and endpoint
		// differ.
		return viewModelScope.launch(Dispatchers.IO) {
			val resp = purchaseService.queryHelpSaleActivity(
				QueryHelpSaleActivityReq(queryPage, pageSize, supplierUserNo, keyWords)
			).awaitResponse()
			if (resp?.isSuccessful == true) {
				val queryActivityInfoRespBean = resp.body()
				val list = queryActivityInfoRespBean?.groupInfoNodeList ?: emptyList()
				val assertList = list.filterNotNull()
				if (list.size != assertList.size) {
					Log.e(TAG, "relate activity list error, has empty result ")
				}
				synchronized(activityList) {
					if (queryPage == 1) {
						activityList.clear()
					}
					activityList.addAll(assertList)
					currentPage = queryPage
				}
				activityTotal.postValue(queryActivityInfoRespBean?.total ?: 0)
				hasMore.postValue(queryActivityInfoRespBean?.hasMore ?: true)
				activityInfoList.postValue(activityList)
			}
		}
	}

	/**
	 * Posts an OperateResult to unBindResult whatever the outcome, with the success flag taken
	 * from the HTTP result.
	 */
	fun unBindActivity(supplierUserNo: String, activityNos: MutableList<String>): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			val resp = purchaseService.unbindActivity(
				UnBindActivityReq(supplierUserNo, activityNos)
			).awaitResponse()
			if (resp?.isSuccessful == true) {
				unBindResult.postValue(OperateResult(supplierUserNo, activityNos, true))
			} else {
				unBindResult.postValue(OperateResult(supplierUserNo, activityNos, false))
			}
		}
	}

	fun bindActivity(supplierUserNo: String, activityNos: MutableList<String>): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			val resp = purchaseService.bindActivity(
				BindActivityReq(supplierUserNo, activityNos, 0)
			).awaitResponse()
			if (resp?.isSuccessful == true) {
				bindResult.postValue(OperateResult(supplierUserNo, activityNos, true, 0))
			} else {
				bindResult.postValue(OperateResult(supplierUserNo, activityNos, false, 0))
			}
		}
	}

	fun removeAutoPurchaseRule(supplierUserNo: String, activityNos: MutableList<String>): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			// The rule-removal endpoint reuses the unbind request body of supplier number plus
			// activity numbers.
			val resp = purchaseService.removeAutoPurchaseRule(
				UnBindActivityReq(supplierUserNo, activityNos)
			).awaitResponse()
			if (resp?.isSuccessful == true) {
				removeRuleResult.postValue(true)
			} else {
				removeRuleResult.postValue(false)
			}
		}
	}

	fun setAutoPurchaseRule(
		supplierUserNo: String,
		activityNos: MutableList<String>,
		autoPurchaseRuleDto: AutoPurchaseRuleDto,
		activityNoStartParticipateNoMap: MutableMap<String?, Int>?
	): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			val resp = purchaseService.setAutoPurchaseRule(
				SetAutoPurchaseRuleReq(
					supplierUserNo, activityNos, autoPurchaseRuleDto,
					activityNoStartParticipateNoMap
				)
			).awaitResponse()
			if (resp?.isSuccessful == true) {
				// The outcome is reduced to a Boolean, so observers of setRuleResult cannot see
				// the HTTP code or message.
				setRuleResult.postValue(true)
			} else {
				setRuleResult.postValue(false)
			}
		}
	}

	/**
	 * 导出父子单列表
	 */
	fun supplyDownloadParentItemOrderList(
		emailAddress: String, purchaseStatus: Int?,
		goodsName: String, supplierUin: String, purchaseOrderSn: String?, parentOrderStatus: Int?,
		expressTrackStatus: Int?, afterSaleStatus: Int?, cancelStatus: Int?,
		remarkType: Int?, timeType: Int?,
		startTime: Long?, endTime: Long?
	): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			// The export task receives the filters in the same reordered sequence as the list
			// query, with emailAddress appended last. No page arguments are passed.
			supplyDownloadParentItemOrderListTask(supplierUin, purchaseOrderSn, goodsName, parentOrderStatus, expressTrackStatus, afterSaleStatus, cancelStatus, purchaseStatus, remarkType, startTime, endTime, timeType, emailAddress)
		}
	}


	/**
	 * 导出订单列表
	 */
	fun supplyDownloadPurOrderList(emailAddress: String, payStatus: Int?, supplierNickname: String, supplierUin: String, startTime: Long?, endTime: Long?): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			// Arguments are reordered for the task: the times come first, payStatus follows the
			// nickname, and emailAddress goes last.
			supplyDownloadPurOrderListTask(startTime, endTime, supplierUin, supplierNickname, payStatus, emailAddress)
		}
	}

	/**
	 * 查询场景值
	 */
	fun queryKttSceneValue(scene: Int?): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			// scene may be null. It is forwarded unchanged to the task along with this ViewModel.
			queryKttSceneValueTask(scene, this@PurchaseViewModel)
		}
	}
}
