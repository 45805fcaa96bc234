/*
 * Holds integer attribute resource ids as constants for the login package.
 */
package com.valdanor.kuaituantuan.login;

public final class AttrRes2 {
  public static final int attrPrimary = 2130772019;
  public static final int attrSecondary = 2130772020;
}
