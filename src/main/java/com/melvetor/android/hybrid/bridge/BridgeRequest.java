/*
 * Specializes BridgeObject for an incoming request, using the data field of the RequestInfo as its
 * payload and keeping the RequestInfo itself. Nested objects can be wrapped as BridgeObjects that
 * share the same HybridContext.
 */
package com.melvetor.android.hybrid.bridge;

import org.json.JSONObject;

import u4.HybridContext;

import w4.RequestInfo;

public class BridgeRequest extends BridgeObject  {

    final RequestInfo reqInfo;

    public BridgeRequest(HybridContext hybridContext, RequestInfo info) throws Exception {
        super(hybridContext, info.data);
        reqInfo = info;
    }

    /**
     * Returns null when the field is missing or is not a JSON object.
     */
    public BridgeObject optBridgeObject(String name) {
        JSONObject data = optJSONObject(name);
        return data == null ? null : new BridgeObject(hybridContext, data);
    }

    public RequestInfo getReqInfo() {
        return reqInfo;
    }

    /**
     * The hybrid context is printed under the label jsCore.
     */
    @Override
    public String toString() {
        return "BridgeRequest{" +
                "reqInfo=" + reqInfo +
                ", jsCore=" + hybridContext +
                ", data=" + data +
                '}';
    }
}
