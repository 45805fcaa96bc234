package com.valdanor.pinduoduo.pddmap;

import androidx.annotation.Nullable;

/**
 * Implemented to receive the outcome of a marker pick query.
 */
public interface MarkerPickListener {
  /**
   * Callback once a marker picking query is complete.
   * @param result the marker pick result, or null if no marker was picked
   */
  void onMarkerPickComplete(@Nullable MarkerPickResult result);
}
