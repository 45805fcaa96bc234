/*
 * Request event with no fields of its own; all of its state comes from BaseRequestEvent.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import com.valdanor.kuaituantuan.common.event.BaseRequestEvent;

public class SelectFeedsRequest extends BaseRequestEvent {

    private static final long serialVersionUID = -6184388510141213392L;
}
