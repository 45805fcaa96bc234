package com.valdanor.pinduoduo.basekit.message.thread;

/**
 * 消息在哪个线程交给接收者，见 MessageCenter.postToReceiver。
 */
public enum ThreadMode {
    /** 在发送消息的线程直接调用 */
    POSTING,
    /** 主线程；在主线程发送时直接调用 */
    MAIN,
    /** 主线程，总是排队 */
    MAIN_ORDERED,
    /** 后台线程；在后台线程发送时直接调用 */
    BACKGROUND,
    /** 总是另起后台任务 */
    ASYNC
}
