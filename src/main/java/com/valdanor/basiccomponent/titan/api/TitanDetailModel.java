/*
 * Holds the send and response timestamps of a long-link request, plus whether the request went
 * out, and carries them across processes as a Parcelable. writeToParcel writes two longs and then
 * an int, and the Parcel constructor reads them back in that same order, so the two must change
 * together. The flag is written as 1 or 0, and on read only exactly 1 counts as true.
 */
package com.valdanor.basiccomponent.titan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TitanApi长链请求的耗时数据。
 */
public final class TitanDetailModel implements Parcelable {


    /**
     * Android calls this to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<TitanDetailModel> CREATOR = new Creator<TitanDetailModel>() {
        @Override
        public TitanDetailModel createFromParcel(Parcel source) {
            return new TitanDetailModel(source);
        }

        @Override
        public TitanDetailModel[] newArray(int size) {
            return new TitanDetailModel[size];
        }
    };


    /**
     * 长链请求发送的时间.
     * */
    long LL_send_ts = 0L;

    /**
     * 长链回包的时间.
     * */
    long LL_resp_ts = 0L;

    /**
     * 请求已发送上去.
     * */
    boolean hasSend = true;

    /**
     * The arguments are stored as given, with no check that the response time follows the send
     * time.
     */
    public TitanDetailModel(long LL_send_ts, long LL_resp_ts, boolean hasSend) {
        this.LL_send_ts = LL_send_ts;
        this.LL_resp_ts = LL_resp_ts;
        this.hasSend = hasSend;
    }

    @Override
    public String toString() {
        return new StringBuffer("TitanDetailModel{")
                .append("LL_send_ts=").append(LL_send_ts)
                .append(", LL_resp_ts=").append(LL_resp_ts)
                .append(", hasSend=").append(hasSend)
                .append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.LL_send_ts);
        dest.writeLong(this.LL_resp_ts);
        dest.writeInt(hasSend ? 1 : 0);
    }

    public TitanDetailModel(Parcel in) {
        this.LL_send_ts = in.readLong();
        this.LL_resp_ts = in.readLong();
        this.hasSend = in.readInt() == 1;
    }

}
