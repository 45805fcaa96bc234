/*
 * Named TypeToken subclass that captures List<Watermark> so Gson can deserialize the watermark
 * JSON in WatermarkObserver.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import com.google.gson.reflect.TypeToken;
import com.valdanor.kuaituantuan.data.service.Watermark;

import java.util.List;

public class WatermarkTypeToken extends TypeToken<List<Watermark>> {
    private final WatermarkObserver observer;

    public WatermarkTypeToken(WatermarkObserver watermarkObserver) {
        this.observer = watermarkObserver;
    }
}
