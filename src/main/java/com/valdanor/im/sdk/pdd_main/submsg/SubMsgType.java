/*
 * Adds codes for files, group events, merged forwards, cards and rich text to the inherited
 * IMsgType codes.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import com.valdanor.pinduoduo.datasdk.base.IMsgType;

public interface SubMsgType extends IMsgType {
    int FILE = 16;
    int GROUP_EVENT = 1004; // 群事件的消息
    int MERGE = 58; // 合并转发消息
    int KTT_CARD = 48;  // bralaRio
    int KTT_CENTER_CARD = 52;
    int RICH_TEXT = 56;
}
