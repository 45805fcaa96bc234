/*
 * Holds integer layout resource ids; LoginActivity sets layoutMobileLogin as its content view in
 * onCreate.
 */
package com.valdanor.kuaituantuan.login;

public final class LayoutRes2 {
  public static final int layoutAgreement = 2131558778;
  public static final int layoutFragmentContainer = 2131559043;
  public static final int layoutLoginPage = 2131558771;
  public static final int layoutMobileLogin = 2131558772;
}
