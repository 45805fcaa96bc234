package com.valdanor.pinduoduo.pddmap;

import java.util.Map;

/**
 * A picked map feature: its properties and where it was picked.
 */
public class FeaturePickResult {
    public final Map<String, String> properties;
    public final LngLat coordinates;

    public FeaturePickResult(Map<String, String> properties, double longitude, double latitude) {
        this.properties = properties;
        this.coordinates = new LngLat(longitude, latitude);
    }
}
