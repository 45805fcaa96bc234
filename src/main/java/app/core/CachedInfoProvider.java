/*
 * Supplies the channel from an assigned Valuable, returning "UNKNOWN" when the value is empty or
 * "UNKNOWN", the field is still null, or retrieval throws.
 */
package app.core;

import android.text.TextUtils;

import com.valdanor.pinduoduo.arch.foundation.concurrent.Valuable;

import app.foundation.AppTools;

public abstract class CachedInfoProvider implements AppTools {
  public Valuable<String> valuable;

  @Override
  public String getChannel() {
    try {
      String channel = valuable.get();
      if (!TextUtils.isEmpty(channel) && !"UNKNOWN".equals(channel)) {
        return channel;
      }

      return "UNKNOWN";
    } catch (Throwable t) {
      return "UNKNOWN";
    }
  }

  @Override
  public Valuable<String> getValuable() {
    return valuable;
  }
}
