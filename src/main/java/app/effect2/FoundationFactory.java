/*
 * Lazily builds the single Foundation by reflectively instantiating EffectFoundationImpl. When the
 * static services map is non-empty, it first hands that map to the implementation's
 * foundationServices method and only then publishes the instance. Later calls return the cached
 * instance. A failure returns null and leaves instance unset, so the next call tries again.
 */
package app.effect2;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.foundation.EffectFoundationImpl;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Create foundation for effect.
 */
public final class FoundationFactory {

    public static volatile Foundation instance;

    public static Map<Class<?>, Object> services;

    /**
     *
     * @return the instance of foundation.
     */
    @Nullable
    public static Foundation create() {
        if (instance == null) {
            synchronized (FoundationFactory.class) {
                if (instance == null) {
                    try {
                        Foundation foundation = (Foundation) EffectFoundationImpl.class.newInstance();
                        if (services == null || services.isEmpty()) {
                            instance = foundation;
                            return instance;
                        }
                        Method method = EffectFoundationImpl.class.getDeclaredMethod("foundationServices", Map.class);
                        method.invoke(foundation, services);
                        // The instance is assigned only after injection, so other threads never
                        // see a foundation without its services.
                        instance = foundation;
                    } catch (Exception exception) {
                        return null;
                    }
                }
            }
        }
        return instance;
    }
}
