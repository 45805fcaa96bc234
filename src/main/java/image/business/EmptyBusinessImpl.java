/*
 * Fallback business provider that is also its own BusinessApi. It returns neutral values: null,
 * empty strings, false, zero, or the input unchanged. BusinessFacade uses it whenever no provider
 * class can be instantiated. Its only real work is loading a native library by name and checking
 * domains through DomainDetector.
 */
package image.business;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn2.CdnClient;

import com.valdanor.core.log.Logger;

import glide.component.ComponentResource;

import settings.Settings;

import cache.CacheInfo;

import java.util.HashMap;
import java.util.Map;

import nativelib.SoInfo;

import app.image2.DomainDetector;

import imageload.LoadCallbacks;

public class EmptyBusinessImpl implements BusinessProvider, BusinessApi {
    /**
     * Catches Throwable because a library that cannot be loaded surfaces as an Error such as
     * UnsatisfiedLinkError, not an Exception. The outcome is logged either way.
     */
    @Override
    public boolean load(Context context, String libName) {
        boolean load = true;
        try {
            System.loadLibrary(libName);
        } catch (Throwable throwable) {
            load = false;
            Logger.e("Image.EmptyBusinessImpl", "lib%s.so load failed, e: %s ", libName, throwable.toString());
        }
        Logger.i("Image.EmptyBusinessImpl", "libName: %s, loadResult: %b", libName, load);
        return load;
    }

    @Override
    public Settings getSettings() {
        return null;
    }

    @Override
    public SoInfo getSoInfo(String key) {
        return null;
    }

    @Override
    public boolean isValid(@NonNull String domain) {
        return DomainDetector.isOwnDomain(domain);
    }

    @Override
    public boolean isEnabled(String key) {
        return false;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public java.util.concurrent.ExecutorService getExecutor() {
        return null;
    }

    @Override
    @NonNull
    public String getDefaultName() {
        return "";
    }

    @Override
    @Deprecated
    public Map<String, String> getRequestHeaders() {
        return null;
    }

    @Override
    public ComponentResource getModel(String name) {
        return null;
    }

    @Override
    public void clearCache() {

    }

    /**
     * Reports the library as ready without checking any file.
     */
    @Override
    public boolean isSOFileReady(Context context, String libName) {
        return true;
    }

    /**
     * BusinessFacade.getCacheKey treats the MD5 of this value as a placeholder key and recomputes
     * it on each call.
     */
    @Override
    @NonNull
    public String getPlaceholder() {
        return "dummy";
    }

    @Override
    @NonNull
    public String resolveUrl(@NonNull String url) {
        return url;
    }

    /**
     * Returns a new empty HashMap on each call, so adding to it does not affect later calls.
     */
    @Override
    public Map<String, String> getExtraHeaders(Context context) {
        return new HashMap<>();
    }

    /**
     * Ignores defaultValue and returns null, which BusinessFacade.getBoolean turns into false.
     */
    @Override
    public String getValue(String key, String defaultValue) {
        return null;
    }

    @Override
    @NonNull
    public String normalizeKey(@NonNull String key) {
        return key;
    }

    @Override
    @Nullable
    public Pair<CdnClient, String> getPairInfo() {
        return null;
    }

    @Override
    public void registerListener(@NonNull String prefix, @NonNull LoadCallbacks.LoadListener loadListener) {
    }

    @Override
    @NonNull
    public String getSoPath() {
        return "";
    }

    /**
     * Returns itself, so the provider and its API are the same object.
     */
    @Override
    @NonNull
    public BusinessApi getImpl() {
        return this;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    @Nullable
    public CacheInfo getCacheInfo() {
        return null;
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return "";
    }
}
