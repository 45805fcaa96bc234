/*
 * Describes one adjustable beauty parameter: its display name, reporting name, numeric type id and
 * icon address, a slider range with a default value, and flags for whether a face is required and
 * which reshape or component path applies. Every field except needComponent is final and is set
 * once through the chained constructors.
 */
package com.valdanor.pinduoduo.effect.base.api.support.def;

import androidx.annotation.Keep;

@Keep
public class BeautyParamItem {
    public final String name;
    public final int typeId;
    public final String iconUrl;
    public final float minValue;
    public final float maxValue;
    public final float defaultValue;
    public final boolean needFace;
    public final String reportName;
    public final boolean needNewFaceReshape;
    /**
     * This is the only mutable field. The nine-argument constructor sets it to false, and the
     * ten-argument constructor overwrites it after delegating.
     */
    public boolean needComponent;

    public BeautyParamItem(String name, String reportName, int typeId, String iconUrl, float minValue, float maxValue, float defaultValue, boolean needFace, boolean needNewFaceReshape) {
        this.name = name;
        this.typeId = typeId;
        this.iconUrl = iconUrl;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.needFace = needFace;
        this.reportName = reportName;
        this.needNewFaceReshape = needNewFaceReshape;
        this.needComponent = false;
    }

    public BeautyParamItem(String name, String reportName,int type, String iconUrl, float minValue, float maxValue, float defaultValue, boolean needFace, boolean needNewFaceReshape,boolean needComponent) {
        this(name,reportName,type,iconUrl,minValue,maxValue,defaultValue,needFace,needNewFaceReshape);
        this.needComponent = needComponent;
    }

    /**
     * Fallback item with type id -1, a range of 0 to 1, a default of 0, and both face flags false.
     */
    public BeautyParamItem() {
        this("unknown","unknown", -1, "https://images.example/upload/effect/beauty/962bd8c3-4db9-4a59-b6c9-6eb0ebe6cf34.png", 0f, 1f, 0f, false, false);
    }

}
