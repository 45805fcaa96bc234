/*
 * Maps raw data source labels to network, disk, memory, local or illegality; for example "lru"
 * gives memory. Matching is case-sensitive, and null or any other label gives empty.
 */
package com.valdanor.pinduoduo.glide.util;

import androidx.annotation.Nullable;

public class DataSourceNormalizer {
  public static String normalize(@Nullable String source) {
    String target;
    if ("internet".equals(source) || "component".equals(source)) {
      target = "network";
    } else if ("result".equals(source) || "source".equals(source)) {
      target = "disk";
    } else if ("active".equals(source) || "extra_lru".equals(source)
        || "lru".equals(source)) {
      target = "memory";
    } else if ("local".equals(source)) {
      target = "local";
    } else if ("illegality".equals(source)) {
      target = "illegality";
    } else {
      target = "empty";
    }

    return target;
  }
}
