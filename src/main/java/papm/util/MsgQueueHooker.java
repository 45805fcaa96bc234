/*
 * Reads the main Looper's pending message list through reflection and prints it as text. The
 * constructor resolves the private Looper.mQueue, MessageQueue.mMessages and Message.next fields
 * once. dumpMessageQueue gets the head through getMessageQueueHead and follows the next links
 * recursively in traverseMessages, one message per line. If the queue or messages field cannot be
 * found it stays null, and the dump is then empty.
 */
package papm.util;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

import apm.core.PapmLog;

/**
 * 主要为了采集主线程消息队列
 */
public class MsgQueueHooker {
    /**
     * Created eagerly at class initialisation, so the field lookups run once per process.
     */
    public static MsgQueueHooker instance = new MsgQueueHooker();

    public Field queueField;
    public Field messagesField;
    public Field nextField;

    public MsgQueueHooker() {
        queueField = findField(Looper.class, "mQueue");
        messagesField = findField(MessageQueue.class, "mMessages");
        nextField = findField(Message.class, "next");
    }

    /**
     * Returns the field made accessible, or logs and returns null when the field does not exist or
     * access is refused.
     */
    public static Field findField(Class clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field;
        } catch (Throwable throwable) {
            PapmLog.logFormatted("Papm.MsgQueueHooker", "findField error.", throwable.getMessage());
        }
        return null;
    }

    /**
     * 获取主线程消息队列信息
     *
     * @return 消息队列信息
     */
    public String dumpMessageQueue() {
        StringBuilder results = new StringBuilder();
        traverseMessages(getMessageQueueHead(), results, 0);
        return results.toString();
    }


    /**
     * 获取主线程消息队列头
     */
    public Message getMessageQueueHead() {
        MessageQueue messageQueue;
        if (queueField == null || messagesField == null) {
            return null;
        }
        try {
            // Always reads the main looper's queue, whichever thread calls this.
            messageQueue = (MessageQueue) queueField.get(Looper.getMainLooper());
            Message msgQueueHead = (Message) messagesField.get(messageQueue);
            PapmLog.logVerbose("Papm.MsgQueueHooker", "hookMainThreadMsgQueue success");
            return msgQueueHead;
        } catch (IllegalAccessException e) {
            PapmLog.logErrorWithCause("Papm.MsgQueueHooker", "hookMainThreadMsgQueue error.", e);
        }
        return null;
    }

    /**
     * 遍历消息
     *
     * @param msg     消息
     * @param results 结果存储
     * @param depth   深度，目前最大支持50条消息
     */
    public final void traverseMessages(Message msg, StringBuilder results, int depth) {
        if (msg == null) {
            PapmLog.logVerbose("Papm.MsgQueueHooker", "traversalMsgInMsgQueue msg == null");
            return;
        }

        // depth counts the messages already printed, so at most 50 are written (depth 0 to 49),
        // and this also limits the recursion depth.
        if (depth == 50) {
            PapmLog.logVerbose("Papm.MsgQueueHooker", "traversalMsgInMsgQueue too many msg.");
            return;
        }

        try {
            results.append(msg.toString());
            results.append("\n");
        } catch (Throwable throwable) {
            PapmLog.logErrorWithCause("Papm.MsgQueueHooker", "traversalMsgInMsgQueue append msg info error.", throwable);
        }

        try {
            // Recurses on the next link; a null next stops at the null check at the top.
            traverseMessages((Message) nextField.get(msg), results, depth + 1);
        } catch (IllegalAccessException e) {
            PapmLog.logErrorWithCause("Papm.MsgQueueHooker", "traversalMsgInMsgQueue error.", e);
        }
    }

    public static MsgQueueHooker getInstance() {
        return instance;
    }
}
