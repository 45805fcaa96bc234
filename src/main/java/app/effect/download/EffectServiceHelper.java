/*
 * Accepts an effect-service download listener and does nothing with it.
 */
package app.effect.download;

import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;

/**
 * 空实现
 */
public final class EffectServiceHelper {

    public static void registerDownloadListener(OnEffectServiceDownloadListener downloadListener) {
    }
}
