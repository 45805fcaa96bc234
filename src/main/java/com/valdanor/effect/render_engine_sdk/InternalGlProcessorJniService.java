/*
 * Extends the engine contract with image-enhance resource and adjustment calls; the factory's
 * proxy implements this interface as well, so its result can be cast here.
 */
package com.valdanor.effect.render_engine_sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.img_enhance.EnhanceParseEntity;

@Keep
public interface InternalGlProcessorJniService extends GlProcessorJniService {

    String parseEnhanceResForProcessPath(@NonNull EnhanceParseEntity enhanceEntity);

    int setImageProcessResPath(@Nullable String path);

    float getEnhanceParamForAdjust(int mode);

    /**
     * Returns an int result, like the set*Path methods, instead of void.
     */
    int setEnhanceParamForAdjust(int mode, float value);
}
