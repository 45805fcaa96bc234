/*
 * Reports the effect SDK version by asking the engine returned by
 * EffectEngineFactory.createEngine() for it.
 */
package effect2;

import effect3.EffectEngineFactory;

/**
 * 获得所需的SDK版本号
 *
 */
@Deprecated
public class EffectVersionHelper {

    /**
     * 获得sdk版本号，参数不影响结果
     * @return sdk version
     */
    public static int getEffectSdkVersion2(boolean is2SideRender) {
        return EffectEngineFactory.createEngine().getEffectSdkVersion();
    }
}
