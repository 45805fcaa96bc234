/*
 * Serializable pairing of a request id with a list of CustomerRoleInfo, both fixed at
 * construction.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 多选人返回结果
 */
public class SelectCustomerResult implements Serializable {
    private static final long serialVersionUID = 3853110798182552020L;

    /**
     * Meant to equal the requestId of the SelectCustomerRequest this result belongs to.
     */
    private final long requestId;
    private final List<CustomerRoleInfo> infoList;

    public SelectCustomerResult(long requestId, List<CustomerRoleInfo> infoList) {
        this.requestId = requestId;
        // The list is stored as given, so later changes to it remain visible through getInfoList.
        this.infoList = infoList;
    }

    public List<CustomerRoleInfo> getInfoList() {
        return infoList;
    }

    public long getRequestId() {
        return requestId;
    }
}
