/*
 * Start-up hook called from KvStore's static block to open its storage.
 */
package com.valdanor.im.common.config;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

class KvStore$_lancet {
    private KvStore$_lancet() {
    }

    public static void com_valdanor_kuaituantuan_aop_weavein_KvStoreWeaveIn_injectInit() {
        // Runs while KvStore is first loaded, so its static stores open before use.
        KvStore.get().init(AppContextHolder.getContext());
        PLog.d("ktt.KvStore", "KvStore init");
    }
}
