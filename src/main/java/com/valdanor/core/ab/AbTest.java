/*
 * Lazily resolves an A/B experiment backend and exposes static lookups over it. The first call to
 * instance() or optional() builds an AbTestProvider by reflectively constructing implClass. If no
 * class is set or construction throws, a fresh NoopAbTestImpl answers that single call and nothing
 * is kept, so the next call tries again. The IAbTest and ExpValueProvider are cached on the
 * singleton only once a real provider is stored. The value, tag and listener helpers all go
 * through instance().
 */
package com.valdanor.core.ab;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.api.IAbTest;
import com.valdanor.core.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.exp.callback.ExpValueProvider;
import app.exp.callback.ExpKeyChangeListener;

import app.exp.provider.AbTestProvider;
import abimpl.NoopAbTestImpl;

/**
 * Static facade over an AbTestProvider built from implClass; lookups go through the IAbTest it
 * creates (once), so a missing or failing provider class means NoopAbTestImpl answers instead.
 */
public class AbTest {

    public static volatile AbTest instance;
    /**
     * Stays null until impl() first builds a provider; once set it is reused for the life of the
     * singleton.
     */
    public AbTestProvider impl;
    public Class<? extends AbTestProvider> implClass;
    private volatile IAbTest abTest;
    private volatile ExpValueProvider expValueProvider;

    static {
        // Runs at class initialization, before any getInstance call returns; it registers
        // AbConfigFactory with AbTestRegistry and does not itself call setImplClass.
        AbTestInitializer.initialize();
    }

    // Parsed JSON values, keyed by experiment key plus raw value
    public static final Map<String, JSONObject> jsonCache = new ConcurrentHashMap<>();

    private AbTest(){
    }

    /**
     * Read only while impl is still null; after the first provider is built, a new class has no
     * effect.
     */
    public void setImplClass(Class<? extends AbTestProvider> clazz) {
        this.implClass = clazz;
    }

    public static AbTest getInstance() {
        if (instance == null) {
            instance = new AbTest();
        }

        return instance;
    }

    public static IAbTest instance() {
        AbTest holder = AbTest.getInstance();
        IAbTest result = holder.abTest;
        if (result == null) {
            AbTestProvider provider = impl();
            result = provider.createAbTest();
            // Kept only once a real provider exists, so a later setImplClass still takes effect.
            if (holder.impl == provider) {
                holder.abTest = result;
            }
        }
        return result;
    }

    public static String getTag(String expName) {
        return AbTest.instance().getTag(expName);
    }

    @Nullable
    public static String getStringValue(@NonNull String key, @Nullable String defaultResult) {
        return AbTest.instance().getExpValue(key, defaultResult);
    }

    public static boolean isTrue(@NonNull String key, boolean defaultResult) {
        // The default goes down as the string "true" or "false", so whenever getExpValue returns
        // that default the result matches it; a stored "TRUE" reads as true, while "1" or "yes"
        // read as false.
        return "true".equalsIgnoreCase(AbTest.instance().getExpValue(key, String.valueOf(defaultResult)));
    }

    @Nullable
    public static JSONObject getJsonValue(@NonNull String key, @Nullable JSONObject defaultResult) {
        // With an empty default, getting back the default, null or "" all lead to defaultResult,
        // since TextUtils.isEmpty covers both.
        String expValue = instance().getExpValue(key, "");
        if (TextUtils.isEmpty(expValue)) {
            return defaultResult;
        } else {
            // The raw value is part of the key, so a changed value parses anew: key "k" with value
            // "{\"a\":1}" is cached under "k{\"a\":1}". This method never removes entries.
            String jsonKey = key + expValue;
            Map<String, JSONObject> jsonCache = AbTest.jsonCache;
            JSONObject jSONObject = jsonCache.get(jsonKey);
            if (jSONObject != null) {
                return jSONObject;
            }
            try {
                jSONObject = new JSONObject(expValue);

                jsonCache.put(jsonKey, jSONObject);
                return jSONObject;
            } catch (JSONException unused) {
                return defaultResult;
            }
        }
    }

    /**
     * Same lazy scheme as instance(), applied to the provider returned by createExpProvider.
     */
    public static ExpValueProvider optional() {
        AbTest holder = AbTest.getInstance();
        ExpValueProvider result = holder.expValueProvider;
        if (result == null) {
            AbTestProvider provider = impl();
            result = provider.createExpProvider();
            if (holder.impl == provider) {
                holder.expValueProvider = result;
            }
        }
        return result;
    }

    public static void registerKeyChangeListener(@NonNull String key, boolean calledAtReg, @NonNull ExpKeyChangeListener keyChangeListener) {
        AbTest.instance().staticRegisterExpKeyChangedListener(key, calledAtReg, keyChangeListener);
    }

    public static void unregisterKeyChangeListener(@NonNull String key, @NonNull ExpKeyChangeListener keyChangeListener) {
        AbTest.instance().staticUnRegisterExpKeyChangeListener(key, keyChangeListener);
    }

    @NonNull
    private static AbTestProvider impl() {
        AbTestProvider abTestImpl = AbTest.getInstance().impl;
        if (abTestImpl == null) {
            abTestImpl = newInstance();
            AbTest.getInstance().impl = abTestImpl;
        }
        return abTestImpl == null ? new NoopAbTestImpl() : abTestImpl;
    }

    /**
     * Needs a no-arg constructor on implClass; any exception is logged under the "Pdd.AbTest" tag
     * and reported as null.
     */
    private static AbTestProvider newInstance() {
        Class<? extends AbTestProvider> implClass = AbTest.getInstance().implClass;
        if (implClass != null) {
            try {
                return implClass.newInstance();
            } catch (Exception ignore) {
                Logger.e("Pdd.AbTest", ignore);
            }
        }
        return null;
    }
}
