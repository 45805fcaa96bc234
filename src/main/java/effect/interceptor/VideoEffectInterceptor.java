/*
 * Contract for checks on video effect data that can be switched off through isEnabled.
 */
package effect.interceptor;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;

public interface VideoEffectInterceptor {
    //当这里为 true 的时候,说明应该从列表中除去
    boolean intercept(@NonNull VideoEffectData videoEffectData);

    boolean isEnabled();
}
