/*
 * Marker pick result holding the marker, its position built as a new LngLat from raw longitude and
 * latitude, and its screen point.
 */
package com.valdanor.pinduoduo.pddmap;

import android.graphics.PointF;

public class MarkerPickResult {
  public Marker marker;
  public LngLat position;
  public PointF screenPosition;

  public MarkerPickResult(Marker marker, double longitude, double latitude, float screenX, float screenY) {
    this.marker = marker;
    this.position = new LngLat(longitude, latitude);
    this.screenPosition = new PointF(screenX,screenY);
  }
}
