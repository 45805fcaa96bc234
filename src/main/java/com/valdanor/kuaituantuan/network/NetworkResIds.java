/*
 * Holds the resource id that ResponseHandler resolves for its fallback error toast text.
 */
package com.valdanor.kuaituantuan.network;

public final class NetworkResIds {
  public static final int errorMessageResId;

  static {
    errorMessageResId = 2131888426;
  }

}
