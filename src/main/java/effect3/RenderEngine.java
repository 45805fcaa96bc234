/*
 * Abstracts the effect render SDK: it creates a GL processor service for a Context and a model
 * name, reports the SDK version and supplies the resource path provider.
 */
package effect3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.effect.render_engine_sdk.GlProcessorJniService;
import com.valdanor.effect.render_engine_sdk.ResourcePathProvider;

public interface RenderEngine {

    @NonNull
    GlProcessorJniService createGlProcessor(@NonNull Context context,
                                            @NonNull String model);

    int getEffectSdkVersion();

    @NonNull
    ResourcePathProvider getEffectResourceRepository();
}
