/*
 * Holds one sync request's sequence type and sequence id. The constructor sets both, and toString
 * prints them.
 */
package com.valdanor.pinduoduo.datasdk.sync.bean;

/**
 * sync需要的请求参数
 */
public class SyncInputItem {
    /** 类型 **/
    public int seqType;
    public long seqId;

    /**
     * The type argument goes to seqType and index goes to seqId.
     */
    public SyncInputItem(int type, long index) {
        this.seqType = type;
        this.seqId = index;
    }

    @Override
    public String toString() {
        return "SyncInputItem{" +
                "seqType=" + seqType +
                ", seqId=" + seqId +
                '}';
    }
}
