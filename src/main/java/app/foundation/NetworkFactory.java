/*
 * Supplies Gson instances, a Handler and request-body builders; Foundation.init provides it as a
 * ServiceModule built from the DeviceInfo and tools suppliers and the environment, and
 * PatchConfigReader parses configuration JSON with getGsonProvider.
 */
package app.foundation;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import apm.functional.SafeFunction;
import apm.functional.Supplier;

import okhttp3.RequestBody;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface NetworkFactory {
    Supplier<Gson> getGsonProvider();

    Supplier<Gson> createGsonProvider(@Nullable SafeFunction<Gson, Gson> decorator);

    Handler getHandler();

    RequestBuilder newBuilder();


    @ApiAllPublic
    interface RequestBuilder {
        RequestBuilder addParam(String key, @Nullable Object value);

        RequestBuilder addParamProvider(String key, Supplier<?> valueProvider);

        RequestBody build();
    }

}
