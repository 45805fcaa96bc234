/*
 * Sets Doraemon's field defaults first, then binds the application context in release mode, then
 * reads the manifest configuration.
 */
package com.valdanor.im.doraemon;

import com.valdanor.kuaituantuan.KttApplication;

// Weaved by Lancet Framework
class Doraemon$_lancet {
  private Doraemon$_lancet() {
  }

  public static void com_valdanor_kuaituantuan_aop_weavein_ImWeaveIn_initDoraemon() {
      Doraemon.__clinit$___twin___();
      Doraemon.initEnv(KttApplication.instance(), false);
      Doraemon.init();
  }
}
