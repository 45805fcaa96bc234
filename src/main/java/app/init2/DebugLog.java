package app.init2;

/**
 * 空实现的调试日志记录
 */
public class DebugLog {
    /**
     * 记录调试信息，不输出任何内容
     *
     * @param tag 日志的标签
     * @param msg 日志的消息内容
     * @return 固定为0
     */
    public static int log(String tag, String msg) {
        // Callers still build their message strings, even though nothing is logged.
        return 0;
    }
}
