/*
 * Loads the "video_album.resource_filter_config" remote configuration as JSON into a
 * ResourceFilterConfig. Each supplier parses it once in its constructor and then always returns
 * that same object. An empty configuration or a parse failure falls back to a freshly constructed
 * ResourceFilterConfig instead of null.
 */
package app.effectservice;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valdanor.pinduoduo.effectservice.plgx.External;

import effectservice.model.ResourceFilterConfig;

public class ResourceFilterConfigSupplier {
        public static final String TAG = EffectTagUtils.withEffectPrefix("ResourceFilterConfigSupplier");

        /**
         * Set once when the supplier is built, so later configuration changes need a new supplier
         * instance.
         */
        public @NonNull final ResourceFilterConfig config;

        public ResourceFilterConfigSupplier() {
            config = loadConfig();
        }

        /**
         * Parse errors are logged and then fall through to the default object; this is static, so
         * callers can get a fresh read without building a supplier.
         */
        public static @NonNull ResourceFilterConfig loadConfig() {
            String configJson = External.instance.configuration().getConfiguration("video_album.resource_filter_config", null);
            External.instance.logger().i(TAG, "ResourceFilterConfigSupplier get() called :" + configJson);
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    ResourceFilterConfig config = new Gson().fromJson(configJson, ResourceFilterConfig.class);
                    External.instance.logger().i(TAG, "ResourceFilterConfigSupplier get() called : success");
                    return config;
                } catch (Exception e) {
                    External.instance.logger().e(TAG, e);
                }
            }
            return new ResourceFilterConfig();
        }

        public @NonNull ResourceFilterConfig getConfig() {
            return config;
        }
    }
