package com.valdanor.im.chat.detail.ui.auto_reply;

import com.valdanor.kuaituantuan.common.event.BaseResultEvent;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;

/**
 * Result event holding one AutoReplyActivityInfo, with the request id handed to BaseResultEvent.
 */
public class SelectFeedsResult extends BaseResultEvent {

    private static final long serialVersionUID = -4597783133873841186L;

    private AutoReplyActivityInfo info;

    public SelectFeedsResult(long requestId) {
        super(requestId);
    }

    public AutoReplyActivityInfo getInfo() {
        return info;
    }

    /**
     * Returns this so a result can be built in one chain, e.g. new
     * SelectFeedsResult(id).setInfo(info).
     */
    public SelectFeedsResult setInfo(AutoReplyActivityInfo info) {
        this.info = info;
        return this;
    }
}
