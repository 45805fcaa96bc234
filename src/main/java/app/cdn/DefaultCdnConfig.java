/*
 * Supplies built-in CDN settings by acting as both the provider and its own config. It returns
 * fixed version numbers and key strings, together with a session id made once per process.
 */
package app.cdn;

import androidx.annotation.NonNull;

import java.util.UUID;

public class DefaultCdnConfig implements CdnProvider, CdnConfig {
  /**
   * A random UUID generated when the class loads, so every instance in the process reports the
   * same id.
   */
  public static final String sessionId = UUID.randomUUID().toString();

  @Override
  public long getVersion() {
    return 70150;
  }

  @NonNull
  @Override
  public String getSessionId() {
    return sessionId;
  }

  @NonNull
  @Override
  public CdnConfig getConfig() {
    return this;
  }

  @NonNull
  @Override
  public String getRecoveryStrategyKey() {
    return "cdn.recovery_strategy";
  }

  @Override
  public int getMonitorVersion() {
    return 30380;
  }

  @NonNull
  @Override
  public String getOpenMarmotKey() {
    return "ab_cdn_open_marmot";
  }

  @NonNull
  @Override
  public String getErrorCodesKey() {
    return "cdn.error_codes_v3";
  }

  @NonNull
  @Override
  public String getPddId() {
    // Returns the same per-process UUID as getSessionId rather than a separate value.
    return sessionId;
  }

  @NonNull
  @Override
  public String getOpenMonitorKey() {
    return "ab_cdn_open_monitor";
  }
}
