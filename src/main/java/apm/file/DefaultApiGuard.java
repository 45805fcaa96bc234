/*
 * Default guard that allows every call and discards every logged exception and message; its three
 * interface methods only invoke the empty noOp.
 */
package apm.file;

import androidx.annotation.Nullable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class DefaultApiGuard implements ApiGuard {
  @Override
  public void logException(String key, Exception ex) {
    noOp();
  }

  @Override
  public void logMessage(String key, @Nullable String message) {
    noOp();
  }

  @Override
  public boolean isEnabled() {
    noOp();
    return true;
  }

  public final void noOp() {
  }
}
