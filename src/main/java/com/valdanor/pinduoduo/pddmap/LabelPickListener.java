package com.valdanor.pinduoduo.pddmap;

import androidx.annotation.Nullable;

/**
 * Implemented to receive the outcome of a label pick query.
 */
public interface LabelPickListener {
  /**
   * Callback once a label picking query is complete.
   * @param results the label pick result, or null if no label was picked
   */
  void onLabelPickComplete(@Nullable LabelPickResult results);
}
