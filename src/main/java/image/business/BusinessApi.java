/*
 * Contract for the image business layer. It covers settings, native library lookup and loading,
 * cache and CDN details, url and key rewriting, request headers and load listeners. BusinessFacade
 * exposes these methods statically through whichever provider it resolves.
 */
package image.business;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn2.CdnClient;

import glide.component.ComponentResource;

import settings.Settings;

import cache.CacheInfo;

import java.util.Map;

import nativelib.SoInfo;

import imageload.LoadCallbacks;

public interface BusinessApi {
    Settings getSettings();

    SoInfo getSoInfo(String key);

    boolean isValid(@NonNull String domain);

    boolean isEnabled(String key);

    int getStatus();

    int getPriority();

    java.util.concurrent.ExecutorService getExecutor();

    @NonNull
    String getDefaultName();

    @Deprecated
    Map<String, String> getRequestHeaders();

    ComponentResource getModel(String name);

    void clearCache();

    boolean isSOFileReady(Context context, String libName);

    /**
     * BusinessFacade hashes this value with MD5 to form its cache key.
     */
    @NonNull
    String getPlaceholder();

    @NonNull
    String resolveUrl(@NonNull String url);

    Map<String, String> getExtraHeaders(Context context);

    boolean load(Context context, String libName);

    @NonNull
    String getSdkVersion();

    /**
     * BusinessFacade.getBoolean parses the returned text with Boolean.parseBoolean.
     */
    String getValue(String key, String defaultValue);

    @NonNull
    String normalizeKey(@NonNull String key);

    @Nullable
    Pair<CdnClient, String> getPairInfo();

    void registerListener(@NonNull String prefix, @NonNull LoadCallbacks.LoadListener loadListener);

    @NonNull
    String getSoPath();

    boolean isReady();

    @Nullable
    CacheInfo getCacheInfo();
}
