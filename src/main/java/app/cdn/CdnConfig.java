/*
 * Describes the settings the CDN layer reads: a version number, a session identifier, a monitor
 * version and several string keys. Every string getter is declared non-null.
 */
package app.cdn;

import androidx.annotation.NonNull;

public interface CdnConfig {
  long getVersion();

  @NonNull
  String getSessionId();

  @NonNull
  String getRecoveryStrategyKey();

  int getMonitorVersion();

  @NonNull
  String getOpenMarmotKey();

  @NonNull
  String getErrorCodesKey();

  @NonNull
  String getPddId();

  @NonNull
  String getOpenMonitorKey();
}
