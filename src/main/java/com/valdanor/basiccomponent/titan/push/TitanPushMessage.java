/*
 * A Titan push message with public biz type, sub type, id and body fields. It is Parcelable, so
 * Android can write it to a Parcel and rebuild it; writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.valdanor.basiccomponent.titan.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Titan push 消息
 */
public class TitanPushMessage implements Parcelable {

    /**
     * 业务类型
     */
    public int bizType;
    /**
     * 子类型
     */
    public int subBizType;

    /**
     * 消息id
     */
    public String msgId;
    /**
     * 消息内容
     */
    public String msgBody;


    public TitanPushMessage(int bizType, int subBizType, String msgId, String msgBody) {
        this.bizType = bizType;
        this.subBizType = subBizType;
        this.msgId = msgId;
        this.msgBody = msgBody;
    }

    /**
     * Leaves both ints at 0 and both strings null.
     */
    public TitanPushMessage() {

    }

    @Override
    public String toString() {
        return "TitanPushMessage{" +
                "bizType=" + bizType +
                ", subBizType=" + subBizType +
                ", msgId='" + msgId + '\'' +
                ", msgBody='" + msgBody + '\'' +
                '}';
    }

    // Parcelable codes
    @Override
    public int describeContents() {
        // Returns 0 because the class writes no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order bizType, subBizType, msgId, msgBody; the Parcel
        // constructor reads them in that same order.
        dest.writeInt(bizType);
        dest.writeInt(subBizType);
        dest.writeString(msgId);
        dest.writeString(msgBody);
    }

    /**
     * Reads the fields in the order they were written; reordering either side would mix up the
     * values.
     */
    public TitanPushMessage (Parcel in) {
        bizType = in.readInt();
        subBizType = in.readInt();
        msgId = in.readString();
        msgBody = in.readString();
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR to rebuild single messages and
     * arrays.
     */
    public static final Creator<TitanPushMessage> CREATOR = new Creator<TitanPushMessage>() {
        @Override
        public TitanPushMessage createFromParcel(Parcel in) {
            return new TitanPushMessage(in);
        }

        @Override
        public TitanPushMessage[] newArray(int size) {
            return new TitanPushMessage[size];
        }
    };

}
