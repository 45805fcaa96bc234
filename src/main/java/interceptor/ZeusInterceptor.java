package interceptor;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Sees each Zeus report before it is built and may change its maps.
 */
public interface ZeusInterceptor {

    void intercept(long groupId,
                   @Nullable Map<String, String> tagsMap,
                   @Nullable Map<String, String> strDataMap,
                   @Nullable Map<String, Float> floatDataMap,
                   @Nullable Map<String, Long> longDataMap);
}
