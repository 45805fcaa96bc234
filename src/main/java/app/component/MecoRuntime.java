package app.component;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;

/**
 * The Meco web engine's runtime in this process. Without the Meco kernel only the process
 * question is answered here.
 */
public final class MecoRuntime {

    private static final MecoRuntime INSTANCE = new MecoRuntime();

    private MecoRuntime() {
    }

    public static MecoRuntime getInstance() {
        return INSTANCE;
    }

    public static MecoRuntime instance() {
        return INSTANCE;
    }

    /**
     * Whether this is one of the engine's sandboxed render processes (":sandboxed_process" or
     * ":privileged_process" services).
     */
    public static boolean isRenderProcess(@Nullable Context context) {
        String processName = ProcessUtils2.getProcessName();
        return processName != null
                && (processName.contains(":sandboxed_process") || processName.contains(":privileged_process"));
    }
}
