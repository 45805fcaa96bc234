/*
 * Static helper for ClassPathConfig's class initialisation: it creates the registry map, then
 * fills it from the application's meta-data.
 */
package com.valdanor.im.base;

import com.valdanor.kuaituantuan.KttApplication;

class ClassPathConfig$_lancet {

    private ClassPathConfig$_lancet() {
    }

    public static void com_valdanor_kuaituantuan_aop_weavein_ImWeaveIn_initClassPathConfig(){
        // Must run before init, because addPath writes into the map this call creates.
        ClassPathConfig.__clinit$___twin___();
        ClassPathConfig.init(KttApplication.instance());
    }

}
