/*
 * Supplies the Titan component with what it needs from the app: an HTTP executor backed by OkHttp,
 * app and device info, and a shard key and value for the current user. The HTTP path is
 * asynchronous. A request is built from the method, URL, headers and body and then enqueued. Its
 * status, flattened headers and body bytes are handed back through the component's callback. App
 * info is rebuilt on each request through TitanAppInfoProvider, and the shard key prefers the
 * logged-in user id over the value of getPddId.
 */
package titan;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.ITitanAppDelegate;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanAppInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.info.KttAppInfo;
import app.info.LoginSession;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 由 App 实现的 Titan 依赖注入
 */
public class TitanAppDelegateImpl implements ITitanAppDelegate {

    @NonNull
    @Override
    public IHttpRequestDelegate getHttpRequestDelegate() {
        // Each call returns a new lambda, and every one of them forwards to executeRequest.
        return (method, url, headers, body, httpHeaders, callback) -> executeRequest(method, url, headers, body, httpHeaders, callback);
    }

    private void executeRequest(String method, String url, Map header, byte[] body, JSONObject httpHeaders, IHttpRequestCallback callback) {
        // A new client is made for each request, so no connection pool or settings are shared
        // between requests.
        final OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder()
                .url(url);
        // Every header value must be a String; the unchecked cast fails with a ClassCastException
        // on an entry of another type.
        for (Map.Entry<String, String> rec : ((Map<String, String>) header).entrySet()) {
            builder.addHeader(rec.getKey(), rec.getValue());
        }
        if (method.equalsIgnoreCase("GET")) {
            builder.get();
        } else if (method.equalsIgnoreCase("POST")) {
            // The body is decoded to text as UTF-8, so bytes that are not valid UTF-8 are replaced
            // during decoding; a null body sends an empty string.
            String bodyText = body != null ? new String(body, StandardCharsets.UTF_8) : "";
            // The lookup is case-sensitive, so a key such as Content-Type is not found here and
            // the JSON default is used.
            if (header.containsKey("content-type")) {
                builder.post(RequestBody.create(MediaType.parse((String) header.get("content-type")), bodyText));
            } else {
                builder.post(RequestBody.create(MediaType.parse("application/json"), bodyText));
            }
        }

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, List<String>> resHeaders = response.headers().toMultimap();
                Map<String, String> resultHeaders = new HashMap<>();
                for (Map.Entry<String, List<String>> e : resHeaders.entrySet()) {
                    // Only the first value of each header name is kept; for example, two
                    // Set-Cookie values become one.
                    resultHeaders.put(e.getKey(), e.getValue().get(0));
                }
                // Runs on OkHttp's background thread, and the whole body is read into memory
                // before the callback.
                callback.onResponse(response.code(), resultHeaders, response.body().bytes());
            }


            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);

            }
        });
    }

    @NonNull
    @Override
    public INativeSoLoader getSoLoader() {
        return SO_LOADER_PLACEHOLDER;
    }

    @NonNull
    @Override
    public IAppInfoProvider getAppInfoProvider() {
        return new IAppInfoProvider() {

            @Override
            public TitanAppInfo getAppInfo() {
                return TitanAppInfoProvider.getInstance().buildAppInfo();
            }

            @Override
            public String getPddId() {
                return KttAppInfo.getPddId();
            }


        };
    }

    @NonNull
    @Override
    public IBizFuncDelegate getBizFuncDelegate() {
        return BIZ_FUNC_DELEGATE_PLACE_HOLDER;
    }

    @NonNull
    @NotNull
    @Override
    public INTPServiceDelegate getNTPServiceDelegate() {
        return NTP_SERVICE_DELEGATE;
    }

    @NonNull
    @Override
    public INovaLogicDelegate getNovaLogicDelegate() {
        return new INovaLogicDelegate() {
            @Nullable
            @Override
            public StShardInfo getCurrentDefaultShardInfo() {
                String shardKey;
                String shardValue = LoginSession.getUserId();
                if (!TextUtils.isEmpty(shardValue)) {
                    shardKey = "uid";
                } else {
                    shardValue = KttAppInfo.getPddId();
                    // A missing id is sent as "", so StShardInfo never gets a null value.
                    if (shardValue == null) shardValue = "";
                    shardKey = "pdd_id";
                }
                PLog.i("Network.AppDelegate", "shardKey=%s,shardValue=%s", shardKey, shardValue);

                return new StShardInfo(shardKey, shardValue, "", new ArrayList<>());
            }
        };
    }
}
