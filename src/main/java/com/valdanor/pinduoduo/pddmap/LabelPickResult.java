package com.valdanor.pinduoduo.pddmap;

import java.util.Map;

/**
 * A picked label: its properties, its position and its kind (icon or text).
 */
public class LabelPickResult {
    public enum LabelType {
        ICON,
        TEXT
    }

    public final Map<String, String> properties;
    public final LngLat coordinates;
    public final LabelType type;

    public LabelPickResult(Map<String, String> properties, double longitude, double latitude, int type) {
        this.properties = properties;
        this.coordinates = new LngLat(longitude, latitude);
        this.type = LabelType.values()[type];
    }
}
