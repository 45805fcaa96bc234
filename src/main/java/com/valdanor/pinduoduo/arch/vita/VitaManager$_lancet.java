/*
 * Clears VitaManager's cached instance and registers VitaProviderImpl as its provider class;
 * VitaManager's static initializer calls this on class load.
 */
package com.valdanor.pinduoduo.arch.vita;

import com.tencent.mars.xlog.PLog;

import app.vita.VitaProviderImpl;

class VitaManager$_lancet {
    private VitaManager$_lancet() {

    }

    public static void com_valdanor_kuaituantuan_aop_weavein_VitaInitWeaveIn_initVita() {
        VitaManager.initStaticFields();
        VitaManager.setVitaProviderClass(VitaProviderImpl.class);
        PLog.d("ktt.vita", "on vita manager init");
    }
}
