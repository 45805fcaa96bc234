/*
 * Carries a crash report's name and file path, together with values taken from the host, the
 * runtime and the config, as a Parcelable. create fills it from the PapmManager host, the
 * CrashPlugin config and AppRuntimeInfo. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.valdanor.pinduoduo.apm.crash.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import apm.config.SdkHost;
import apm.core.PapmManager;
import crash.CrashPlugin2;
import apm.issue.AppRuntimeInfo;
import app.crash.ExtraUtils;
import papm.util.CommonUtil;

public class CrashIntent implements Parcelable {

    public int foreground;
    public int type;
    public long time;
    public String name;
    public String path;
    public String channel;
    public String version;
    public String processName;

    /**
     * foreground is stored as 1 or 0, and isForeground treats only 1 as true.
     */
    public CrashIntent(String name, String path, String channel, String version, String processName, boolean foreground, int type, long time) {
        this.foreground = foreground ? 1 : 0;
        this.type = type;
        this.time = time;
        this.name = name;
        this.path = path;
        this.channel = channel;
        this.version = version;
        this.processName = processName;
    }

    /**
     * Arguments go by position. The host's getProcessName() fills channel, getPddId() fills
     * version, isOffline() fills foreground, getRetryCount(1) fills type and getReportDelay(1)
     * fills time. processName is the current process name after it passes through
     * classifyStackTrace.
     */
    public static CrashIntent create(String name, String path) {
        SdkHost logger = PapmManager.getInstance().getLogger();
        CrashPlugin2 config = CrashPlugin.getInstance().getConfig();

        String processName = CommonUtil.getProcessName(PapmManager.getInstance().getApplication());
        processName = ExtraUtils.classifyStackTrace(processName);

        return new CrashIntent(name, path, logger.getProcessName(), AppRuntimeInfo.getInstance().getPddId(),
                processName, logger.isOffline(), config.getRetryCount(1),
                config.getReportDelay(1));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is foreground, type, time, name, path, channel, version, processName. The
        // Parcel constructor reads in exactly this order, so a new field must be added to both in
        // the same place.
        dest.writeInt(foreground);
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeString(path);

        dest.writeString(channel);
        dest.writeString(version);
        dest.writeString(processName);
    }

    public static final Creator<CrashIntent> CREATOR = new Creator<CrashIntent>() {
        @Override
        public CrashIntent createFromParcel(Parcel in) {
            return new CrashIntent(in);
        }

        @Override
        public CrashIntent[] newArray(int size) {
            return new CrashIntent[size];
        }
    };

    public CrashIntent(Parcel in) {
        foreground = in.readInt();
        type = in.readInt();
        time = in.readLong();
        name = in.readString();
        path = in.readString();

        channel = in.readString();
        version = in.readString();
        processName = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public boolean isForeground() {
        return foreground == 1;
    }
}
