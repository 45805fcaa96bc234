/*
 * Gives Foundation's config the value of KttAppInfo.getPddId, with fixed constants as its type and
 * description.
 */
package app2;

import app.foundation.Foundation;
import app.info.KttAppInfo;

public class AppInfoProvider extends Foundation.ConfigBase {
  @Override
  public String getValue() {
    return KttAppInfo.getPddId();
  }

  @Override
  public int getType() {
    return 1770000;
  }

  @Override
  public String getDescription() {
    return "1.77.0";
  }
}
