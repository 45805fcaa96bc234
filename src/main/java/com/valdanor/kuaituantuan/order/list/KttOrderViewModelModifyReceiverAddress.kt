/*
 * Sends a changed receiver name, phone and address for an order to the order service. It reports
 * the outcome on siteOperationLiveData and, on failure, also posts a message to messageLiveData.
 * Every argument is nullable and is passed on unchanged, with no checks or defaults, so what a
 * null means is left to the request type and the server.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.CustomAddressItem
import com.valdanor.kuaituantuan.data.service.ModifyReceiverInfoReq
import app.net.retrofit.awaitResponse

/**
 * 修改收货地址
 */
internal suspend fun KttOrderViewModel.modifyReceiverAddressBody(
    receiverName: String?,
    receiverMobile: String?,
    receiverAddressProvinceId: Int?,
    receiverAddressProvince: String?,
    receiverAddressCityId: Int?,
    receiverAddressCity: String?,
    receiverAddressDistrictId: Int?,
    receiverAddressDistrict: String?,
    receiverAddressDetail: String?,
    activityNo: String?,
    parentOrderSn: String?,
    customList: List<CustomAddressItem>?,
    selfDefinedAddress: Boolean?,
) {
    // Named arguments keep each value on its own field, since many neighbouring parameters share
    // the String? or Int? type and swapping two of them would still compile.
    val resp = kttOrderListService.modifyReceiverAddress(
        ModifyReceiverInfoReq(
            receiverName = receiverName,
            receiverMobile = receiverMobile,
            receiverAddressProvinceId = receiverAddressProvinceId,
            receiverAddressProvince = receiverAddressProvince,
            receiverAddressCityId = receiverAddressCityId,
            receiverAddressCity = receiverAddressCity,
            receiverAddressDistrictId = receiverAddressDistrictId,
            receiverAddressDistrict = receiverAddressDistrict,
            receiverAddressDetail = receiverAddressDetail,
            activityNo = activityNo,
            parentOrderSn = parentOrderSn,
            customList = customList,
            selfDefinedAddress = selfDefinedAddress,
        )
    ).awaitResponse()
    if (resp?.isSuccessful == true) {
        // parentOrderSn may be null, so observers can receive a pair with a null order number.
        siteOperationLiveData.postValue(true to parentOrderSn)
    } else {
        siteOperationLiveData.postValue(false to parentOrderSn)
        messageLiveData.postValue(resp?.message() ?: "")
    }
}
