/*
 * Passes a fixed JNI implementation class name and the AlgoSystem interface to
 * InstanceHolder.newInstance and returns its result; the type argument is never read.
 */
package algo.system;

import androidx.annotation.NonNull;

import com.valdanor.effect.aipin_wrapper.utils.InstanceHolder;

/**
 * 算法系统的工厂类
 */
public final class AlgoSystemFactory {

    /**
     * 创建算法系统
     *
     * @param type 算法系统类型（当前未使用）
     * @return AlgoSystem接口
     */
    @NonNull
    public static AlgoSystem createAlgoSystem(@NonNull String type) {
        return InstanceHolder.newInstance(
            "com.valdanor.effect.render_engine_sdk.algo_system.AlgoSystemJni",
            AlgoSystem.class);
    }
}
