/*
 * Builds an OkHttp request body whose JSON is produced from a parameter map only when the content
 * is first requested. Builder collects plain values and Supplier providers; build freezes the
 * builder and wraps the map in a supplier that serializes it with the Gson from gsonSupplier. A
 * Gson made by createGson writes each Supplier value as whatever it supplies, which is how
 * provider params resolve at serialization time. DeviceParams fills a Builder with device, app and
 * environment fields.
 */
package http.json;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdanor.pinduoduo.arch.foundation.Environment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.foundation.AppTools;
import app.foundation.DeviceInfo;
import app.foundation.NetworkFactory;

import apm.functional.SafeFunction;
import apm.functional.Supplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import app.functional.Functions;
import app.functional.ObjectUtils;

public class JsonRequestBody extends RequestBody {
    public static final MediaType MEDIA_TYPE =
            MediaType.parse("application/json;charset=utf-8");

    public final Supplier<byte[]> content;

    public JsonRequestBody(Supplier<byte[]> content) {
        this.content = content;
    }

    @Override
    public long contentLength() {
        // The length is the size of the supplied array; when serialize catches a RuntimeException
        // it yields an empty array, so the length is 0 and writeTo writes nothing.
        return content.get().length;
    }

    @Override
    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content.get());
    }

    public static class Builder implements NetworkFactory.RequestBuilder {
        public final Supplier<Gson> gsonSupplier;
        /**
         * Holds plain values and Supplier providers side by side; 32 is only the initial HashMap
         * capacity.
         */
        public Map<String, Object> params = new HashMap<>(32);


        public Builder(Supplier<Gson> gsonSupplier) {
            this.gsonSupplier = gsonSupplier;
        }

        @Override
        public RequestBody build() {
            Map<String, Object> params = this.params;
            // The body keeps the original map while the builder swaps to an unmodifiable view of
            // it, so any later addParam or addParamProvider on this builder throws
            // UnsupportedOperationException and cannot change the JSON of a body already built.
            this.params = Collections.unmodifiableMap(params);
            return new JsonRequestBody(lazyContent(params, gsonSupplier));
        }

        @Override
        public NetworkFactory.RequestBuilder addParam(@NonNull String key, @Nullable Object value) {
            params.put(ObjectUtils.requireNonNull(key), value);
            return this;
        }

        @Override
        public NetworkFactory.RequestBuilder addParamProvider(
                @NonNull String key, @NonNull Supplier<?> provider) {
            // The provider is stored as is and called only when the body is serialized, so its
            // value reflects the time of sending, not of building.
            params.put(ObjectUtils.requireNonNull(key), ObjectUtils.requireNonNull(provider));
            return this;
        }

        public static class DeviceParams {
            public final Supplier<DeviceInfo> deviceInfo;
            public final Supplier<AppTools> appInfo;
            public final Environment environment;
            public final Supplier<Gson> gsonSupplier;

            public DeviceParams(
                    Supplier<DeviceInfo> deviceInfoProvider,
                    Supplier<AppTools> appInfoProvider, Environment environment,
                    Supplier<Gson> gsonSupplier) {
                this.deviceInfo = deviceInfoProvider;
                this.appInfo = appInfoProvider;
                this.environment = environment;
                this.gsonSupplier = gsonSupplier;
            }

            public NetworkFactory.RequestBuilder build() {
                AppTools appInfo = this.appInfo.get();
                DeviceInfo deviceInfo = this.deviceInfo.get();
                String channel = appInfo.getChannel();
                // appInfo and deviceInfo are fetched once per call. The fixed fields are read now,
                // while operator, screen, network and env are method references read at
                // serialization. channel is captured now but wrapped as a provider, so it goes
                // through the same Supplier path.
                return new Builder(gsonSupplier)
                        // device info
                        .addParam("brand", deviceInfo.getBrand())
                        .addParam("model", deviceInfo.getModel())
                        .addParam("platform", deviceInfo.getPlatform())
                        .addParam("os_version", deviceInfo.getOsVersion())
                        .addParam("os_version_code", String.valueOf(Build.VERSION.SDK_INT))
                        // app info
                        .addParam("device_id", appInfo.getVersionName())
                        .addParam("appid", appInfo.getPackageName())
                        .addParam("build_no", String.valueOf(appInfo.getVersionCode()))
                        .addParam("version", appInfo.getUid())
                        .addParam("sub_type", appInfo.getAppName())
                        .addParam("internal_no", appInfo.getInternalNo())
                        // provider params
                        .addParamProvider("operator", deviceInfo::getOperator)
                        .addParamProvider("screen", deviceInfo::getScreenSize)
                        .addParamProvider("network", deviceInfo::getNetworkType)
                        .addParamProvider("env", environment::current)
                        .addParamProvider("channel", Functions.onceSupplier(() -> channel));
            }
        }
    }

    public static Supplier<byte[]> lazyContent(Map<String, Object> params, Supplier<Gson> gsonSupplier) {
        // Serialization is deferred until the body's content is first requested; the map passed in
        // is the builder's original, so later builder calls cannot alter it.
        return Functions.onceSupplier(() -> serialize(gsonSupplier, params));
    }

    public static byte[] serialize(Supplier<Gson> gsonSupplier, Map params) {
        try {
            // The raw Map is written as a JSON object whose values Gson serializes by their
            // runtime type, which lets the Supplier hierarchy adapter match provider values.
            String result = gsonSupplier.get().toJson(params);
            return result.getBytes();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new byte[]{};
        }
    }

    public static JsonElement serializeLazy(Supplier<?> supplier, Type type,
                                            JsonSerializationContext context) {
        // Calls the supplier at serialization time and serializes the result by its runtime type,
        // so a supplied Supplier is unwrapped again and a null result becomes JSON null.
        return context.serialize(supplier.get());
    }

    public static SafeFunction<Gson, Gson> gsonSerializer() {
        // Exposes createGson as a function, so callers can turn a base Gson into one that writes
        // Supplier values.
        return JsonRequestBody::createGson;
    }

    // Serializes every Supplier value as the value it supplies.
    public static Gson createGson(Gson gson) {
        // newBuilder keeps the base Gson's settings, and the hierarchy adapter matches any
        // Supplier implementation, including the lambdas and method references passed to
        // addParamProvider.
        return gson.newBuilder().registerTypeHierarchyAdapter(Supplier.class,
                (JsonSerializer<Supplier>) (src, type, context) -> serializeLazy(src, type, context))
                .create();
    }
}
