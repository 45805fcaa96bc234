package com.valdanor.pinduoduo.apm.caton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 一段页面停留的帧率采样：fps 为每 2 秒的帧率，dropFrame 为各掉帧档位出现的次数。
 */
public class FpsAndDropFrameInfo {
    @SerializedName("sessionId")
    public final String sessionId;
    @SerializedName("fps")
    public final List<Integer> fps;
    @SerializedName("dropFrame")
    public final Map<Integer, Integer> dropFrame;
    @SerializedName("sceneType")
    public final String sceneType;
    @SerializedName("className")
    public final String className;

    public FpsAndDropFrameInfo(String sessionId, List<Integer> fps, Map<Integer, Integer> dropFrame,
                               @NonNull String sceneType, @Nullable String className) {
        this.sessionId = sessionId;
        this.fps = fps;
        this.dropFrame = dropFrame;
        this.sceneType = sceneType;
        this.className = className;
    }

    @NonNull
    @Override
    public String toString() {
        return "FpsAndDropFrameInfo{sceneType=" + sceneType + ", className=" + className + ", fps=" + fps
                + ", dropFrame=" + dropFrame + '}';
    }
}
