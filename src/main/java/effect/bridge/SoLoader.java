/*
 * Provides a static loadSo method whose empty body leaves its callback, flag and list untouched.
 */
package effect.bridge;

import androidx.annotation.NonNull;

import com.valdanor.effect.aipin_wrapper.External;

import java.util.List;

public final class SoLoader {

    public static void loadSo(External.SoCallback callback, boolean flag, @NonNull List list) {}

}
