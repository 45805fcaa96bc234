package com.valdanor.effect.render_engine_sdk.media.report;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The cost and outcome of one image codec call, logged the first time each method runs.
 */
public class ImageCodecMethodCostStage {
    private static final Set<String> reported = Collections.synchronizedSet(new HashSet<>());

    public final String method;
    public long cost;
    public boolean status;

    public ImageCodecMethodCostStage(String method) {
        this.method = method;
    }

    /**
     * Logs the stage unless this method was logged before; force logs it anyway.
     */
    public void reportFirstTime(boolean force) {
        if (reported.add(method) || force) {
            Log.i("ImageCodec", "method:" + method + ", cost:" + cost + ", status:" + status);
        }
    }
}
