package abimpl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.api.GlobalListener;
import com.valdanor.core.ab.api.IAbTest;

import java.util.Map;

import app.exp.callback.ABChangeListener;
import app.exp.callback.AbChangeListener;
import app.exp.callback.ExpKeyChangeListener;
import app.exp.callback.ExpValueProvider;
import app.exp.provider.AbTestProvider;

/**
 * Answers experiment lookups while no AbTestProvider can be created: every lookup returns the
 * caller's default and listeners are never called.
 */
public class NoopAbTestImpl implements AbTestProvider {

    @Override
    public ExpValueProvider createExpProvider() {
        return (key, fallback) -> fallback;
    }

    @Override
    public IAbTest createAbTest() {
        return new IAbTest() {
            @Override
            public String getExpValue(String key, String defaultValue) {
                return defaultValue;
            }

            @Nullable
            @Override
            public String tryGetExpValue(@NonNull String key, String defaultValue) {
                return defaultValue;
            }

            @Nullable
            @Override
            public String getTag(@NonNull String key) {
                return null;
            }

            @Override
            public String getExpTagByPageSn(String pageSn) {
                return "";
            }

            @Override
            public boolean isUpdatedCurrentProcess(int processHitPolicy) {
                return false;
            }

            @Nullable
            @Override
            public Boolean tryGetAbValue(@NonNull String key, boolean defaultValue) {
                return defaultValue;
            }

            @Override
            public boolean isFlowControl(@NonNull String key, boolean defaultValue) {
                return defaultValue;
            }

            @Override
            public boolean getGrayValue(@NonNull String key, boolean defaultValue) {
                return defaultValue;
            }

            @Override
            public void staticRegisterGlobalListener(@NonNull GlobalListener listener) {
            }

            @Override
            public void staticUnRegisterGlobalListener(@NonNull GlobalListener listener) {
            }

            @Override
            public boolean staticRegisterABChangeListener(@NonNull String key, boolean calledAtReg, @NonNull AbChangeListener listener) {
                return false;
            }

            @Override
            public boolean staticUnRegisterABChangeListener(@NonNull String key, @NonNull AbChangeListener listener) {
                return false;
            }

            @Override
            public void addAbChangeListener(@NonNull ABChangeListener listener) {
            }

            @Override
            public void removeAbChangeListener(@NonNull ABChangeListener listener) {
            }

            @Override
            public String getExpTagForTrack(@NonNull Map<String, String> paramsMap) {
                return "";
            }

            @Override
            public void staticRegisterExpKeyChangedListener(@NonNull String key, boolean calledAtReg, @NonNull ExpKeyChangeListener expKeyChangeListener) {
            }

            @Override
            public void staticUnRegisterExpKeyChangeListener(@NonNull String key, @NonNull ExpKeyChangeListener expKeyChangeListener) {
            }
        };
    }
}
