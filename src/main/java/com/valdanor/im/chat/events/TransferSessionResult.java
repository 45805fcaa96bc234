/*
 * Result event that carries the id given to BaseResultEvent plus an optional preference request.
 */
package com.valdanor.im.chat.events;

import com.valdanor.kuaituantuan.common.event.BaseResultEvent;
import com.valdanor.kuaituantuan.data.service.SetTransferPreferenceReq;

public class TransferSessionResult extends BaseResultEvent {

    private SetTransferPreferenceReq req;

    public TransferSessionResult(long id) {
        super(id);
    }

    public SetTransferPreferenceReq getReq() {
        return req;
    }

    /**
     * Returns this for chaining, as in new TransferSessionResult(id).setReq(req); req stays null
     * until set.
     */
    public TransferSessionResult setReq(SetTransferPreferenceReq req) {
        this.req = req;
        return this;
    }

    @Override
    public String toString() {
        return "TransferSessionResult{" +
                "req=" + req +
                '}';
    }
}
