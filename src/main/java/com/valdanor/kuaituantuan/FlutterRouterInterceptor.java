/*
 * Sends routes that have no native handler to a FlutterBoost page. intercept decides by path.
 * flutterRouter turns the request extras into URL params, picks a transparent or opaque activity
 * from the FLUTTER_BACKGROUND_MODE extra, and starts it on a cached engine that outlives the
 * activity.
 */
package com.valdanor.kuaituantuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.valdanor.kuaituantuan.common.utils.ApplicationUtils;
import com.valdanor.router.RouteInterceptor;
import com.valdanor.router.RouteRequest;
import com.valdanor.router.Router;

import filter.ValueFilter;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter Router拦截器。
 */
public class FlutterRouterInterceptor implements RouteInterceptor {
    private static final String TAG = "Ktt.FlutterRouterInterceptor";

    /**
     * Copies extras into a plain map, skipping Parcelable values, and a null bundle gives an empty
     * map; for extras {id: 5, item: <Parcelable>} the result is {id: 5}.
     */
    public static Map<String, Object> bundleToFlutterParams(Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        if(bundle == null) {
            return params;
        }
        for (String key : bundle.keySet()) {
            if(bundle.get(key) instanceof Parcelable) {
                continue;
            }
            params.put(key, bundle.get(key));
        }
        return params;
    }

    private void flutterRouter(Uri uri, RouteRequest request, Object parent) {
        LogInfoWriter.logInfo(TAG, "flutterRouter,uri:" + uri);
        String url = uri.toString();
        Map<String, Object> options = bundleToFlutterParams(request.getExtras());
        FlutterBoostActivity.CachedEngineIntentBuilder builder;

        Object mode_str = options.get("FLUTTER_BACKGROUND_MODE");
        // When the mode extra is present and ValueFilter rejects its text, the transparent page
        // class is used; a missing or accepted mode gives the opaque FlutterBoostActivity.
        if(mode_str != null && !ValueFilter.INSTANCE.accept(mode_str.toString())) {
            builder = new FlutterBoostActivity.CachedEngineIntentBuilder(TransparencyPageActivity.class);
            builder.backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent);
        } else {
            builder = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class);
            builder.backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque);
        }
        // Removed so the mode flag is not passed to the page as a URL parameter.
        if(mode_str != null) {
            options.remove("FLUTTER_BACKGROUND_MODE");
        }

        Context context = ApplicationUtils.INSTANCE.getBestStartContext(parent);

        Intent intent = builder
                .destroyEngineWithActivity(false)
                .url(url)
                .urlParams(options)
                .build(context);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public boolean intercept(@NonNull Object parent, @NonNull RouteRequest request) {
        Uri uri = request.getUri();
        String path = uri.getPath();
        // For example, /order/list with no native route opens in Flutter and returns true, while
        // /help.html or a registered native path returns false.
        boolean accepted = !Router.hasRoute(path) && !path.endsWith(".html");
        if(accepted) {
            flutterRouter(request.getUri(), request, parent);
        }
        return accepted;
    }

}
