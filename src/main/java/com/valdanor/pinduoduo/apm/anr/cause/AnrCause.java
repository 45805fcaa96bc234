/*
 * Holds the diagnosed result of one ANR: a cause type, an optional sub type, the cause text, an
 * optional freeze note and accumulated detail text. toString renders them as a labelled multi-line
 * report.
 */
package com.valdanor.pinduoduo.apm.anr.cause;

import android.text.TextUtils;

/**
 * @Description ANR原因
 */
public class AnrCause {
    /**
     * Anr的原因类型
     */
    public enum AnrCauseType {
        /**
         * Each constant carries its own name as its value, so toString returns exactly the
         * constant name.
         */
        ANR_CAUSE_UNKNOWN("ANR_CAUSE_UNKNOWN"),
        HUGE_TASK("HUGE_TASK"),
        HUGE_MESSAGE("HUGE_MESSAGE"),
        REPEAT_MESSAGE("REPEAT_MESSAGE"),
        FREEZE_TASK("FREEZE_TASK");

        private final String value;

        AnrCauseType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    // anr类型
    public AnrCauseType type = AnrCauseType.ANR_CAUSE_UNKNOWN;
    // anr子类型
    public String subType;
    // anr超时的原因
    public String cause;
    // 主线程是否可能被冻结
    public boolean mayFreeze = false;
    // 如果主线程可能被冻结，则存放冻结信息
    public String freezeInfo;
    // 详细信息
    public StringBuilder detailInfo = new StringBuilder();

    /**
     * 获取anr的超时原因
     *
     * @return anr超时原因
     */
    public String getCause() {
        return cause;
    }

    /**
     * 获取anr的详细信息
     *
     * @return anr消息
     */
    public String getDetailInfo() {
        return detailInfo.toString();
    }

    /**
     * 获取anr的类型
     *
     * @return 返回已有的类型
     */
    public AnrCauseType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Example: type HUGE_TASK, cause "x", no sub type, mayFreeze false and empty detail give
        // "ANR CAUSE:\nTYPE:HUGE_TASK\nCAUSE:\nx\n".
        StringBuilder b = new StringBuilder();
        b.append("ANR CAUSE:\n");
        b.append("TYPE:");
        b.append(type.toString());
        b.append("\n");
        if (!TextUtils.isEmpty(subType)) {
            b.append("SUB TYPE:");
            b.append(subType);
            b.append("\n");
        }
        // The freeze line depends only on the flag; StringBuilder writes the text "null" when
        // freezeInfo was never set.
        if (mayFreeze) {
            b.append("MAY FREEZE:");
            b.append(freezeInfo);
            b.append("\n");
        }
        // The cause section is always written, so a null cause appears as "null".
        b.append("CAUSE:\n");
        b.append(cause);
        b.append("\n");
        String detail = getDetailInfo();
        // Detail is appended last and without a trailing newline.
        if (!TextUtils.isEmpty(detail)) {
            b.append("DETAIL INFO:\n");
            b.append(detail);
        }
        return b.toString();
    }
}
