/*
 * Sets up an image enhancement processor. The constructor creates a component loader and a report,
 * reads three feature flags, creates an executor scope and a GL processor from a new engine, then
 * records the config and processor id. All state is fixed at construction except processorId and
 * the shared static lastPath.
 */
package com.valdanor.effect.render_engine_sdk.img_enhance;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.InternalGlProcessorJniService;

import app.effect2.Foundations;

import app.effect3.EffectComponentLoader;

import app.goku.ExtraInfoScope;

import effect3.EffectEngineFactory;

import enhance.BannerAdapter;
import enhance.EffectImageProcessor;

import renderengine.EffectKeyUtils;

/**
 * 图片增强默认processor
 */
public class DefaultEffectImageProcessor implements EffectImageProcessor {

    public static final String TAG = EffectKeyUtils.addPrefix("DefaultEffectImageProcessor");
    /**
     * Static, so it is shared by every instance and stays null until something assigns it.
     */
    public static String lastPath = null;
    @NonNull
    public final EffectComponentLoader detector;
    @NonNull
    public final EnhanceReport report;

    public final boolean blackScreenDetect;
    public final boolean detectOriginImage;
    public final boolean saveBlackScreenImage;

    public final ExtraInfoScope executor;

    @Nullable
    public final InternalGlProcessorJniService glProcessor;

    public String processorId;

    public final String imageEnhanceDir;

    @SuppressWarnings("unused")
    public DefaultEffectImageProcessor(@NonNull Context context,
                                       @Nullable BannerAdapter config,
                                       @NonNull String processorId) {

        detector = new EffectComponentLoader();
        report = new EnhanceReport();

        blackScreenDetect = Foundations.foundation().AB().isFlowControl("ab_open_black_screen_detect_62900", false);
        detectOriginImage = Foundations.foundation().AB().isFlowControl("ab_detect_origin_image_63100", false);
        saveBlackScreenImage = Foundations.foundation().AB().isFlowControl("ab_save_black_screen_image_63100", false);

        executor = ExtraInfoScope.create();

        Foundations.foundation().LOG().i(TAG, "DefaultEffectImageProcessor constructor");
        // The application context is passed rather than the given one; the cast throws
        // ClassCastException if the engine returns a processor of another type.
        glProcessor = (InternalGlProcessorJniService) EffectEngineFactory.createEngine().createGlProcessor(context.getApplicationContext(), processorId);
        report.setConfig(config);


        this.processorId = processorId;
        // Resolves to the app's files directory plus /imageEnhance; the directory itself is not
        // created here.
        imageEnhanceDir = Foundations.foundation().STORAGE().getFilesDir().getAbsolutePath() + "/imageEnhance";
    }


}
