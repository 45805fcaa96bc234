/*
 * Receives one generation result: the shared report stage, the produced object, which may be null,
 * and its load info.
 */
package com.valdanor.pinduoduo.effect.plugin.impl;

import app.loader.LoadInfo;

public  interface PluginCallback {
        void onProgramCallback(CommonPluginReportStage stage, Object t, LoadInfo info);
    }
