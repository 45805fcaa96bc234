/*
 * Parcelable holder for six page start-up timestamps, so the record can travel in a fragment's
 * argument bundle; BaseFragment stamps them with SystemClock.elapsedRealtime and treats a zero
 * field as a phase not yet recorded.
 */
package com.valdanor.kuaituantuan.common.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打包页面启动有关的记录点.
 */
public class PageStartUpReport implements Parcelable {

    /**
     * Set by whoever creates the report; BaseFragment never stamps naviStart or naviEnd itself.
     */
    public long naviStart;
    public long naviEnd;
    //组件创建完毕
    public long componentCreated;
    //页面onResume的时间
    public long pageReady;
    //创建视图之前的时间
    public long renderStart;
    //视图绘制完毕
    public long renderEnd;

    public PageStartUpReport() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: naviStart, naviEnd,
     * componentCreated, pageReady, renderStart, renderEnd. Changing one side without the other
     * shifts every value into the wrong field.
     */
    public PageStartUpReport(Parcel in) {
        naviStart = in.readLong();
        naviEnd = in.readLong();
        componentCreated = in.readLong();
        pageReady = in.readLong();
        renderStart = in.readLong();
        renderEnd = in.readLong();
    }

    public static final Creator<PageStartUpReport> CREATOR = new Creator<PageStartUpReport>() {
        @Override
        public PageStartUpReport createFromParcel(Parcel in) {
            return new PageStartUpReport(in);
        }

        @Override
        public PageStartUpReport[] newArray(int size) {
            return new PageStartUpReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(naviStart);
        dest.writeLong(naviEnd);
        dest.writeLong(componentCreated);
        dest.writeLong(pageReady);
        dest.writeLong(renderStart);
        dest.writeLong(renderEnd);
    }

    @Override
    public String toString() {
        return "PageStartUpReport{" +
                "naviStart=" + naviStart +
                ", naviEnd=" + naviEnd +
                ", componentCreated=" + componentCreated +
                ", pageReady=" + pageReady +
                ", renderStart=" + renderStart +
                ", renderEnd=" + renderEnd +
                '}';
    }
}
