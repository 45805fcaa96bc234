/*
 * Filters out effects the device cannot render: each render ability the resource requires is
 * checked against the dynamic feature manager, and the first unsupported one makes intercept
 * return true so the effect is removed. Effects without a resource are kept, and this interceptor
 * is always enabled.
 */
package effect.interceptor;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.entity.EffectResource;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.plgx.External;

import app.effectservice.EffectTagUtils;

public class RenderAbilityInterceptor implements VideoEffectInterceptor {
    public static final String tag = EffectTagUtils.withEffectPrefix("RenderAlbilityInterceptor");

    @Override
    public boolean intercept(@NonNull VideoEffectData videoEffectData) {

        EffectResource effectResource = videoEffectData.getEffectResource();
        if (effectResource != null) {
            // Stops at the first missing ability, so later ones are neither checked nor logged.
            for (String renderAbility : effectResource.getRequireRenderAbility()) {
                if (!External.instance.dynamicFeatureManager().isSupportFeature(renderAbility)) {
                    External.instance.logger().e(tag, "remove title = " + videoEffectData.getTitle());
                    return true;
                }
                External.instance.logger().i(tag, videoEffectData.getTitle() + "  support  " + renderAbility);
            }
        }

        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
