package app.effect2;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Static helper for NorreVexLoader listeners; it holds no state.
 */
public final class SoCheckHelper {

    public static void notifyLocalSoCheckEnd(NorreVexLoader.NorreVexListener listener, boolean success, @NonNull List soList) {
        // 空实现
    }
}
