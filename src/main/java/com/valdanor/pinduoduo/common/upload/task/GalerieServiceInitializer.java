/*
 * Sets up a new GalerieService: it applies defaults first, then replaces the upload config with an
 * AppEnvConfig, then logs.
 */
package com.valdanor.pinduoduo.common.upload.task;

import com.tencent.mars.xlog.PLog;

import app2.AppEnvConfig;

public class GalerieServiceInitializer {
    public static void initialize(GalerieService service) {
        service.initFields();
        service.setGalerieInnerImpl(new AppEnvConfig());
        PLog.d("Ktt.Galerie", "GalerieService init ");
    }
}
