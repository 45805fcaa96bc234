/*
 * Callbacks for map view lifecycle events and for toggling touch and scroll input.
 */
package com.valdanor.pinduoduo.pddmap;

public interface MapViewListener {
  void onStart();

  void onStop();

  void onDestroy2();

  void setTouchEnabled(boolean enabled);

  void setScrollEnabled(boolean enabled);
}
