/*
 * Gathers app-level facts in one object: the Application, the debug and internal flags and named
 * values from the foundation's app tools, plus a get32UUID string, the real local time and the
 * version code from base utilities.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import android.app.Application;

import androidx.annotation.NonNull;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.pinduoduo.basekit.util.StringUtil;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import app.effect2.Foundations;

public class EAppTool {

    @NonNull
    public Application application() {
        return Foundations.foundation().APP_TOOLS().application();
    }

    @NonNull
    public String get32UUID() {
        return StringUtil.get32UUID();
    }

    public long getRealLocalTime() {
        return TimeStamp.getRealLocalTime();
    }

    public int getRealVersionCode() {
        return BuildInfo.getVersionCode();
    }

    public boolean isDebug() {
        return Foundations.foundation().APP_TOOLS().isDebug();
    }

    /**
     * Answers with the app tools' isInternal flag.
     */
    public boolean isHtj() {
        return Foundations.foundation().APP_TOOLS().isInternal();
    }

    /**
     * The caller's assignment decides the result type T; nothing here checks that the stored value
     * has that type.
     */
    @NonNull
    public <T> T systemService(@NonNull String name) {
        return Foundations.foundation().APP_TOOLS().getValue(name);
    }

}
