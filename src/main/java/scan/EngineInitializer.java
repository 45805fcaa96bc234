/*
 * Releases the given engine, then initializes all its algorithms with the application context.
 */
package scan;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

public class EngineInitializer {

    public static void initEngine(OcrEngine engine) {
        OcrEngine.releaseInstance(engine);
        engine.init(AppContextHolder.getContext(), 0, "");
    }
}
