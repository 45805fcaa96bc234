/*
 * Bundles a file-and-message detail with the MapController.Error whose ordinal is passed in; an
 * out-of-range ordinal throws.
 */
package com.valdanor.pinduoduo.pddmap;

public class MapErrorResult {
    public MapErrorDetail detail;

    public MapController.Error error;

    public MapErrorResult(String file, String msg, int ErrorEnum) {
        detail = new MapErrorDetail(file, msg);
        error = MapController.Error.values()[ErrorEnum];
    }
}
