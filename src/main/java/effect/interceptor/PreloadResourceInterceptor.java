/*
 * Interceptor that starts downloading an effect's resource ahead of use. intercept checks whether
 * the resource needs download and whether its expiry still lies ahead, then hands the resource
 * URL, tab id and effect id to the effect service. It always returns false, so no effect is
 * removed from the list. Whether it is enabled is read once from an AB flag at construction.
 */
package effect.interceptor;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.entity.EffectResource;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.plgx.ELogger;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice.service.IEffectService;
import com.valdanor.pinduoduo.effectservice_cimpl.service.DefaultEffectService;

import app.effectservice.EffectTagUtils;

public class PreloadResourceInterceptor implements VideoEffectInterceptor {
    public static final String tag = EffectTagUtils.withEffectPrefix("PreloadResourceInterceptor");
    public final boolean enabled;
    public final IEffectService effectService;


    public PreloadResourceInterceptor() {
        enabled = External.instance.ab().isFlowControl("ab_effect_open_res_predownload_6460", true);
        effectService = new DefaultEffectService();
    }

    @Override
    public boolean intercept(@NonNull VideoEffectData videoEffectData) {
        EffectResource effectResource = videoEffectData.getEffectResource();
        if (effectResource != null && effectResource.isNeedDownload()) {
            long expiredTime = effectResource.getExpiredTime();
            // Resources with an expiry download only while it lies in the future; the else branch
            // below downloads without any time check.
            if (hasExpiry(expiredTime)) {
                // expiredTime is compared in milliseconds with the clock: a value one minute ahead
                // of now downloads, a value already passed only logs an error.
                if (expiredTime > System.currentTimeMillis()) {
                    ELogger logger = getLogger();
                    logger.i(tag, "isOpenResPreDownload  success = [" + videoEffectData.getTitle() + "]      [" + videoEffectData.getResourceUrl() + "]");
                    effectService.loadResource(videoEffectData.getResourceUrl(), videoEffectData.getTabId(), videoEffectData.getId(), null);
                } else {
                    ELogger logger = getLogger();
                    logger.e(tag, "isOpenResPreDownload fail = [" + videoEffectData.getTitle() + "]   has expired ");
                }
            } else {
                ELogger logger = getLogger();
                logger.i(tag, "isOpenResPreDownload success has no expired = [" + videoEffectData.getTitle() + "]      [" + videoEffectData.getResourceUrl() + "]");
                effectService.loadResource(videoEffectData.getResourceUrl(), videoEffectData.getTabId(), videoEffectData.getId(), null);
            }
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only positive values count as an expiry, so 0 or a negative time means the resource never
     * expires.
     */
    public final boolean hasExpiry(long expiredTime) {
        return expiredTime > 0;
    }

    public final ELogger getLogger() {
        return External.instance.logger();
    }

}
