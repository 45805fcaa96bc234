/*
 * Holds the personal page's start-up timestamps and moves them through an Android Parcel. It keeps
 * the six timings inherited from PageStartUpReport plus three header timings. writeToParcel and
 * the Parcel constructor must handle the same nine longs in the same order: the six inherited
 * values first, then the three header values. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.xm.kuaituantuan.groupbuy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.kuaituantuan.common.base.PageStartUpReport;

/**
 * @Description 个人主页的统计数据
 */

public class KttPersonalPageReport extends PageStartUpReport {

    /**
     * Header timings; the copy constructor leaves these three at their default of 0 until they are
     * assigned.
     */
    public long headerReqStart;
    public long headerReqEnd;
    public long headerFirstRender;


    /**
     * The write order here is the parcel layout. A new field must go at the same position in the
     * Parcel constructor, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(naviStart);
        dest.writeLong(naviEnd);
        dest.writeLong(componentCreated);
        dest.writeLong(pageReady);
        dest.writeLong(renderStart);
        dest.writeLong(renderEnd);
        dest.writeLong(headerReqStart);
        dest.writeLong(headerReqEnd);
        dest.writeLong(this.headerFirstRender);
    }

    /**
     * Copies only the six fields declared on the parent, so the header fields stay 0.
     */
    public KttPersonalPageReport(PageStartUpReport pageStartUpReport) {
        this.naviStart = pageStartUpReport.naviStart;
        this.naviEnd = pageStartUpReport.naviEnd;
        this.componentCreated = pageStartUpReport.componentCreated;
        this.pageReady = pageStartUpReport.pageReady;
        this.renderStart = pageStartUpReport.renderStart;
        this.renderEnd = pageStartUpReport.renderEnd;
    }

    public KttPersonalPageReport() {

    }

    /**
     * Reads exactly in the order writeToParcel writes: the six inherited timings, then the three
     * header timings.
     */
    public KttPersonalPageReport(Parcel in) {
        this.naviStart = in.readLong();
        this.naviEnd = in.readLong();
        this.componentCreated = in.readLong();
        this.pageReady = in.readLong();
        this.renderStart = in.readLong();
        this.renderEnd = in.readLong();
        this.headerReqStart = in.readLong();
        this.headerReqEnd = in.readLong();
        this.headerFirstRender = in.readLong();
    }

    public static final Parcelable.Creator<KttPersonalPageReport> CREATOR = new Parcelable.Creator<KttPersonalPageReport>() {
        @Override
        public KttPersonalPageReport createFromParcel(Parcel source) {
            return new KttPersonalPageReport(source);
        }

        @Override
        public KttPersonalPageReport[] newArray(int size) {
            return new KttPersonalPageReport[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only primitive longs are written, with no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "KttPersonalPageReport{" +
                "naviStart=" + naviStart +
                ", naviEnd=" + naviEnd +
                ", componentCreated=" + componentCreated +
                ", pageReady=" + pageReady +
                ", renderStart=" + renderStart +
                ", renderEnd=" + renderEnd +
                ", headerReqStart=" + headerReqStart +
                ", headerReqEnd=" + headerReqEnd +
                ", headerFirstRender=" + headerFirstRender +
                '}';
    }
}
