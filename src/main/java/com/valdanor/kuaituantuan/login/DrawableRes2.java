/*
 * Holds integer drawable resource ids as constants for the login package.
 */
package com.valdanor.kuaituantuan.login;

public final class DrawableRes2 {
  public static final int iconLogo = 2131231614;
  public static final int iconCheck = 2131231893;
}
