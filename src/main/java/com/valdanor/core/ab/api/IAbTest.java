/*
 * Contract for experiment lookups and change listeners that AbTest's static helpers call into.
 * Implementations come from AbTestProvider.createAbTest, and NoopAbTestImpl's result is used when
 * no provider can be built.
 */
package com.valdanor.core.ab.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.exp.callback.AbChangeListener;
import app.exp.callback.ABChangeListener;
import app.exp.callback.ExpKeyChangeListener;

public interface IAbTest {
    /**
     * AbTest's string, boolean and JSON getters all call this. getJsonValue passes "" as the
     * default so it can tell when to use its own fallback.
     */
    String getExpValue(String key, String defaultValue);

    @Nullable
    String tryGetExpValue(@NonNull String key, String defaultValue);

    @Nullable
    String getTag(@NonNull String key);

    String getExpTagByPageSn(String pageSn);

    boolean isUpdatedCurrentProcess(int processHitPolicy);

    @Nullable
    Boolean tryGetAbValue(@NonNull String key, boolean defaultValue);

    boolean isFlowControl(@NonNull String key, boolean defaultValue);

    boolean getGrayValue(@NonNull String key, boolean defaultValue);

    void staticRegisterGlobalListener(@NonNull GlobalListener listener);

    void staticUnRegisterGlobalListener(@NonNull GlobalListener listener);

    boolean staticRegisterABChangeListener(@NonNull String key, boolean calledAtReg,@NonNull AbChangeListener listener);

    boolean staticUnRegisterABChangeListener(@NonNull String key,@NonNull AbChangeListener listener);

    void addAbChangeListener(@NonNull ABChangeListener listener);

    void removeAbChangeListener(@NonNull ABChangeListener listener);

    String getExpTagForTrack(@NonNull Map<String, String> paramsMap);

    /**
     * AbTest.registerKeyChangeListener forwards key, calledAtReg and the listener here unchanged;
     * its unregister counterpart calls the method below.
     */
    void staticRegisterExpKeyChangedListener(@NonNull String key, boolean calledAtReg, @NonNull ExpKeyChangeListener expKeyChangeListener);

    void staticUnRegisterExpKeyChangeListener(@NonNull String key, @NonNull ExpKeyChangeListener expKeyChangeListener);
}
