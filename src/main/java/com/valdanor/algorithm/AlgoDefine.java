package com.valdanor.algorithm;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Int constants of the detector API.
 */
public final class AlgoDefine {

    private AlgoDefine() {
    }

    /**
     * How a detector model is loaded.
     */
    @IntDef({ModelFlag.DEFAULT, ModelFlag.DOWNLOAD, ModelFlag.LOCAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModelFlag {
        int DEFAULT = 0;
        int DOWNLOAD = 1;
        int LOCAL = 2;
    }

    /**
     * The device class a detector runs on.
     */
    @IntDef({PhoneLevel.LOW, PhoneLevel.MIDDLE, PhoneLevel.HIGH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneLevel {
        int LOW = 0;
        int MIDDLE = 1;
        int HIGH = 2;
    }
}
