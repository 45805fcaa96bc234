package com.valdanor.basiccomponent.titan.aidl;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 长连接心跳间隔（秒）；-1 表示使用长连接服务的默认值。extra 为附加参数。
 */
public class HeartBeatConfig implements Serializable {
    public int foregroundInterval;
    public int backgroundInterval;
    @NonNull
    public HashMap<String, String> extra;

    public HeartBeatConfig(int foregroundInterval, int backgroundInterval, @NonNull HashMap<String, String> extra) {
        this.foregroundInterval = foregroundInterval;
        this.backgroundInterval = backgroundInterval;
        this.extra = extra;
    }

    @NonNull
    @Override
    public String toString() {
        return "HeartBeatConfig{" + foregroundInterval + ", " + backgroundInterval + ", " + extra + '}';
    }
}
