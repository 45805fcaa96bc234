/*
 * Pairs a start and end time in milliseconds since the epoch, as passed to Date. toString prints
 * them as "HH:mm:ss.SSS-HH:mm:ss.SSS" in the default locale and time zone through one shared
 * formatter.
 */
package com.valdanor.pinduoduo.apm.message;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Keep
public class StartAndEndTime {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS",Locale.getDefault());

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    public StartAndEndTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return dateFormat.format(new Date(startTime)) + "-" + dateFormat.format(new Date(endTime));
    }
}
