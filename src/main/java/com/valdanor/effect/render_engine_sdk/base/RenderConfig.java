/*
 * Holds a single face-point callback switch that is on by default.
 */
package com.valdanor.effect.render_engine_sdk.base;

import androidx.annotation.Keep;

@Keep
public class RenderConfig {

    /**
     * 是否需要回掉人脸点位数据
     * 默认为true, 需要
     */
    public boolean needFaceData = true;

}
