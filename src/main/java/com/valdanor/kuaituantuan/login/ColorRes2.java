/*
 * Holds integer color resource ids; LoginActivity uses colorDivider for the status bar and
 * colorBackground for link spans.
 */
package com.valdanor.kuaituantuan.login;

public final class ColorRes2 {
  public static final int colorBackground = 2131099844;
  public static final int colorText = 2131100058;
  public static final int colorAccent = 2131100067;
  public static final int colorDivider = 2131100129;
}
