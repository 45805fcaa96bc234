/*
 * Holds on/off switches bound by their JSON key names for the parts of cause parsing and
 * main-thread stack replacement; each starts false, so a missing key leaves that part off.
 */
package app.diagnose;

import com.google.gson.annotations.SerializedName;

public class AnrCauseConfig {
    @SerializedName("enable_anr_cause_parse")
    public boolean enableAnrCauseParse = false;
    @SerializedName("enable_msg_log_cause_parse")
    public boolean enableMsgLogCauseParse = false;
    @SerializedName("enable_pending_message_cause_parse")
    public boolean enablePendingMessageCauseParse = false;
    @SerializedName("enable_thread_stack_cause_parse")
    public boolean enableThreadStackCauseParse = false;
    // 是否启用主线程堆栈替换
    @SerializedName("enable_main_thread_stack_replace")
    public boolean enableMainThreadStackReplace = false;
}
