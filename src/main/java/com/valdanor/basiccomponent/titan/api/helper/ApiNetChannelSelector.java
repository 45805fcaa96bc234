package com.valdanor.basiccomponent.titan.api.helper;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.core.log.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 决定一个接口请求走长连接还是 HTTP。不能走长连接时把原因写入 scene：
 * 1 未初始化，3 地址无效，4 未连接，104 命中快速拒绝，111 回包过大。
 */
public class ApiNetChannelSelector {
    private static final String TAG = "Titan.ApiNetChannelSelector";

    private static volatile ApiNetChannelSelector sInstance;

    /** 服务端快速拒绝过的接口 */
    private final Set<String> fastRejectApis = new CopyOnWriteArraySet<>();
    /** 回包超过长连接上限的接口 */
    private final Set<String> bigBodyApis = new CopyOnWriteArraySet<>();

    @NonNull
    public static ApiNetChannelSelector getInstance() {
        if (sInstance == null) {
            synchronized (ApiNetChannelSelector.class) {
                if (sInstance == null) {
                    sInstance = new ApiNetChannelSelector();
                }
            }
        }
        return sInstance;
    }

    public boolean canUseLongLink(@NonNull TitanApiRequest request, @NonNull AtomicInteger scene) {
        String api = apiOf(request.getUrl());
        if (api == null) {
            scene.set(3);
            return false;
        }
        if (!Titan.hasInit()) {
            scene.set(1);
            return false;
        }
        if (fastRejectApis.contains(api)) {
            scene.set(104);
            return false;
        }
        if (bigBodyApis.contains(api)) {
            scene.set(111);
            return false;
        }
        if (!Titan.getServiceProxy().isConnected()) {
            scene.set(4);
            return false;
        }
        return true;
    }

    public void addFastRejectApi(@Nullable String api) {
        if (!TextUtils.isEmpty(api)) {
            Logger.i(TAG, "addFastRejectApi:%s", api);
            fastRejectApis.add(api);
        }
    }

    public void putBigBodyApi(@Nullable String api) {
        if (!TextUtils.isEmpty(api)) {
            Logger.i(TAG, "putBigBodyApi:%s", api);
            bigBodyApis.add(api);
        }
    }

    /**
     * 接口以 path 区分；地址无效时为 null。
     */
    @Nullable
    private static String apiOf(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri.getPath() != null ? uri.getPath() : "";
    }
}
