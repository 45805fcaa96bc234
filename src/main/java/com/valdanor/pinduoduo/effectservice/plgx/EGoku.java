/*
 * Forwards exceptions, with or without a tag, to the exception reporter singleton, runs a tagged
 * Runnable through it, and registers the reporter and extra-info providers.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;

import java.util.Map;

import app.goku.ExceptionReporter;
import app.goku.ExtraInfoProvider;

public final class EGoku {


    public void exception(Throwable throwable) {
        ExceptionReporter.getInstance().report(throwable);
    }

    public void exception(Throwable throwable, String tag) {
        ExceptionReporter.getInstance().reportWithTag(throwable, tag);
    }

    public void call(@NonNull Runnable runnable, @NonNull String tag) {
        ExceptionReporter.runOnDefault(runnable, tag);
    }


    public void registerExtraInfoCallback(EffectRhinoExtraInfoCallback callback) {
        // Each call adds another provider. The adapter asks callback for its map whenever the
        // reporter requests extra info.
        ExceptionReporter.getInstance().addExtraProvider(new ExtraInfoProvider() {
            @Override
            public Map<String, String> extraInfo() {
                return callback.extraInfo();
            }
        });
    }

    public void registerRhinoCallback() {
        ExceptionReporter.getInstance().register();
    }

    public interface EffectRhinoExtraInfoCallback {
        Map<String, String> extraInfo();
    }



}
