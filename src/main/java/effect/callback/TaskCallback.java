package effect.callback;

import com.valdanor.pinduoduo.effectservice_cimpl.entity.EffectLocalRes;

/**
 * Told when an effect resource download starts, ends unzipped, or fails.
 */
public interface TaskCallback {
    void onTaskStart(EffectLocalRes localRes);

    void onTaskSuccess(EffectLocalRes localRes);

    void onTaskFailed(EffectLocalRes localRes);
}
