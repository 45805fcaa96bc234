/*
 * Handle for a named data layer owned by a MapController; remove() asks the controller to drop it,
 * then clears the controller and zeroes layerId, so later calls return early.
 */
package com.valdanor.pinduoduo.pddmap;

import androidx.annotation.NonNull;

public class DataLayer {
  public MapController controller;

  /**
   * 数据图层名字
   */
  public final String name;
  /**
   * 数据图层ID
   */
  public long layerId;

  public DataLayer(String name, long layerId, @NonNull MapController controller) {
    this.name = name;
    this.layerId = layerId;
    this.controller = controller;
  }

  public void remove() {
    if (controller == null) {
      return;
    }
    controller.removeDataLayer(this);
    controller = null;
    layerId = 0L;
  }
}
