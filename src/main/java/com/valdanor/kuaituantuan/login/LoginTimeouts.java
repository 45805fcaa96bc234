/*
 * Groups four public, non-final static long values under one class.
 */
package com.valdanor.kuaituantuan.login;

public class LoginTimeouts {
  public static long timeoutA = 141L;
  public static long timeoutB = 1022L;
  public static long timeoutC = 1025L;
  public static long timeoutD = 147L;
}
