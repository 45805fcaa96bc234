/*
 * String constants for the message auto-resend queue, including the log tag its classes share.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue;

public class MsgAutoResendConstant {

    public static final String image = "image";
    public static final String video = "video";


    public static final String MSG_QUEUE_RESEND_TAG = "msg_queue_msg_auto_resend_queue";

}
