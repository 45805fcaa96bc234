/*
 * Pluggable policy for sensitive calls: one switch that allows or blocks them, plus sinks for
 * exceptions and messages.
 */
package apm.file;

import androidx.annotation.Nullable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface ApiGuard {
  void logException(String key, Exception ex);
  void logMessage(String key, @Nullable String message);
  boolean isEnabled();
}
