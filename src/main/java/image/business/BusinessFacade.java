/*
 * Static entry point that forwards image-business calls to a single BusinessApi. A singleton holds
 * the BusinessProvider, which is created on first use by reflection from the class in
 * BusinessClassRegistry. If no provider can be made, each call gets a fresh EmptyBusinessImpl, and
 * creation is tried again on the next call. Most static methods resolve the provider through
 * getBusiness and then call the matching method on getImpl().
 */
package image.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn2.CdnClient;

import com.valdanor.core.log.Logger;

import glide.component.ComponentResource;

import settings.Settings;

import cache.CacheInfo;

import java.util.Map;

import nativelib.SoInfo;

import imageload.LoadCallbacks;

import tools.Md5Util;

public class BusinessFacade {
    /**
     * Created lazily by getInstance. Since that method is static synchronized, it locks on the
     * class.
     */
    public static volatile BusinessFacade instance;
    /**
     * MD5 of the provider's placeholder, kept between calls to getCacheKey.
     */
    public static String cacheKey;
    /**
     * Cached provider. It stays null while creation fails, so getBusiness keeps retrying.
     */
    public BusinessProvider businessImpl;

    public static synchronized BusinessFacade getInstance() {
        if (instance == null) {
            instance = new BusinessFacade();
        }
        return instance;
    }

    /**
     * newInstance needs an accessible no-argument constructor. Any exception is logged and yields
     * null, and so does an unset registry class.
     */
    public static BusinessProvider createBusiness() {
        Class<? extends BusinessProvider> implCls = BusinessClassRegistry.businessClass;
        try {
            return implCls != null ? implCls.newInstance() : null;
        } catch (Exception e) {
            Logger.e("Image.Business", "implCls: %s, newInstance occur e: %s", implCls.toString(), e.toString());
            return null;
        }
    }

    /**
     * A failed creation is not cached. The EmptyBusinessImpl fallback is new on each call and
     * never stored, so a class registered later is still picked up.
     */
    public static BusinessProvider getBusiness() {
        BusinessFacade businessFacade = getInstance();
        BusinessProvider businessProvider = businessFacade.businessImpl;
        if (businessProvider == null) {
            businessProvider = createBusiness();
            businessFacade.businessImpl = businessProvider;
        }
        if (businessProvider == null) {
            businessProvider = new EmptyBusinessImpl();
        }
        return businessProvider;
    }


    public static String getCacheKey() {
        // Recomputed while empty or equal to the hash of EmptyBusinessImpl's placeholder "dummy", so
        // a real provider's placeholder replaces it once one is available.
        if (TextUtils.isEmpty(cacheKey) || Md5Util.md5("dummy").equals(cacheKey)) {
            // The hash comes from whichever provider getBusiness returns at this moment, whether
            // real or fallback.
            cacheKey = Md5Util.md5(getBusiness().getImpl().getPlaceholder());
        }
        return cacheKey;
    }

    public static void clearCache() {
        getBusiness().getImpl().clearCache();
    }

    public static String normalizeKey(@NonNull String key) {
        return getBusiness().getImpl().normalizeKey(key);
    }

    public static boolean isEnabled(String key) {
        return getBusiness().getImpl().isEnabled(key);
    }

    public static boolean isValid(@NonNull String domain) {
        return getBusiness().getImpl().isValid(domain);
    }

    public static void registerListener(String prefix, LoadCallbacks.LoadListener loadListener) {
        getBusiness().getImpl().registerListener(prefix, loadListener);
    }

    /**
     * The default is turned into text and passed through getValue. parseBoolean is true only for
     * "true" in any case, so a provider returning null, as EmptyBusinessImpl does, yields false
     * even when defaultValue is true.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(getValue(key, String.valueOf(defaultValue)));
    }

    public static Pair<CdnClient, String> getPairInfo() {
        return getBusiness().getImpl().getPairInfo();
    }

    public static int getStatus() {
        return getBusiness().getImpl().getStatus();
    }

    public static int getPriority() {
        return getBusiness().getImpl().getPriority();
    }

    public static String getValue(String key, String defaultValue) {
        return getBusiness().getImpl().getValue(key, defaultValue);
    }

    public static SoInfo getSoInfo(String key) {
        return getBusiness().getImpl().getSoInfo(key);
    }

    public static java.util.concurrent.ExecutorService getExecutor() {
        return getBusiness().getImpl().getExecutor();
    }

    /**
     * May be null; EmptyBusinessImpl returns null here.
     */
    @Nullable
    public static CacheInfo getCacheInfo() {
        BusinessProvider business = getBusiness();
        return business.getImpl().getCacheInfo();
    }

    public static Map<String, String> getExtraHeaders(Context context) {
        return getBusiness().getImpl().getExtraHeaders(context);
    }

    public static String getSdkVersion() {
        return getBusiness().getImpl().getSdkVersion();
    }

    public static String getDefaultName() {
        return getBusiness().getImpl().getDefaultName();
    }

    /**
     * 已废弃的方法
     */
    public static Map<String, String> getRequestHeaders2() {
        // Forwards to the deprecated getRequestHeaders, for which EmptyBusinessImpl returns null.
        return getBusiness().getImpl().getRequestHeaders();
    }

    public static ComponentResource getModel(String key) {
        return getBusiness().getImpl().getModel(key);
    }

    public static Settings getSettings() {
        return getBusiness().getImpl().getSettings();
    }

    public static boolean isReady() {
        return getBusiness().getImpl().isReady();
    }

    public static boolean isSOFileReady(Context context, String libraryName) {
        return getBusiness().getImpl().isSOFileReady(context, libraryName);
    }

    public static boolean load(Context context, String libraryName) {
        return getBusiness().getImpl().load(context, libraryName);
    }

    public static String getSoPath() {
        return getBusiness().getImpl().getSoPath();
    }

    /**
     * Returns the provider's version of url; EmptyBusinessImpl returns it unchanged.
     */
    public static String resolveUrl(@NonNull String url) {
        return getBusiness().getImpl().resolveUrl(url);
    }
}
