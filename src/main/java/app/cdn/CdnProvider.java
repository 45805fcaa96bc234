package app.cdn;

import androidx.annotation.NonNull;

/**
 * Supplies the CdnConfig. CdnManager creates it reflectively, so it needs an accessible
 * no-argument constructor.
 */
public interface CdnProvider {

  @NonNull
  CdnConfig getConfig();
}
