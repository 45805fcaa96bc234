package com.valdanor.basiccomponent.connectivity.autodetect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

/**
 * 监听系统默认网络的变化，并把连接、断开与网络类型的变化交给 {@link Observer}。
 */
public class NetworkChangeNotifierAutoDetect {
    private static final String TAG = "NetworkChangeNotifierAutoDetect";

    public static final int CONNECTION_UNKNOWN = 0;
    public static final int CONNECTION_ETHERNET = 1;
    public static final int CONNECTION_WIFI = 2;
    public static final int CONNECTION_CELLULAR = 3;
    public static final int CONNECTION_BLUETOOTH = 4;
    public static final int CONNECTION_NONE = 6;

    public interface Observer {
        void onConnectionTypeChanged(int newConnectionType, NetworkState newConnectionSubtype);

        void onNetworkConnect(long netId, int connectionType);

        void onNetworkDisconnect(long netId);

        void purgeActiveNetworkList(long[] activeNetIds);

        void onNetworkSoonToDisconnect(long netId);

        void onConnectionSubtypeChanged(int newConnectionSubtype);
    }

    /**
     * 一次变化时的网络状态；没有可用网络时两项都为 null。
     */
    public static class NetworkState {
        @Nullable
        private final NetworkInfo networkInfo;
        @Nullable
        private final NetworkCapabilities networkCapabilities;

        public NetworkState(@Nullable NetworkInfo networkInfo, @Nullable NetworkCapabilities networkCapabilities) {
            this.networkInfo = networkInfo;
            this.networkCapabilities = networkCapabilities;
        }

        @Nullable
        public NetworkInfo getNetworkInfo() {
            return networkInfo;
        }

        @Nullable
        public NetworkCapabilities getNetworkCapabilities() {
            return networkCapabilities;
        }

        public boolean isConnected() {
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    @NonNull
    private final Observer observer;
    @Nullable
    private final ConnectivityManager connectivityManager;
    private int connectionType = CONNECTION_UNKNOWN;

    public NetworkChangeNotifierAutoDetect(@NonNull Observer observer) {
        this.observer = observer;
        Context context = AppContextHolder.getContext();
        connectivityManager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Logger.e(TAG, "no ConnectivityManager, network changes are not observed");
            return;
        }
        connectionType = connectionTypeOf(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()));
        try {
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    int type = connectionTypeOf(capabilities);
                    NetworkChangeNotifierAutoDetect.this.observer.onNetworkConnect(network.getNetworkHandle(), type);
                    updateType(type, network, capabilities);
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
                    updateType(connectionTypeOf(capabilities), network, capabilities);
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    NetworkChangeNotifierAutoDetect.this.observer.onNetworkSoonToDisconnect(network.getNetworkHandle());
                }

                @Override
                public void onLost(@NonNull Network network) {
                    NetworkChangeNotifierAutoDetect.this.observer.onNetworkDisconnect(network.getNetworkHandle());
                    updateType(CONNECTION_NONE, null, null);
                }
            });
        } catch (RuntimeException e) {
            Logger.e(TAG, "registerDefaultNetworkCallback failed: %s", e.toString());
        }
    }

    public int getCurrentConnectionType() {
        return connectionType;
    }

    private void updateType(int type, @Nullable Network network, @Nullable NetworkCapabilities capabilities) {
        if (type == connectionType) {
            return;
        }
        connectionType = type;
        NetworkInfo info = network != null && connectivityManager != null ? connectivityManager.getNetworkInfo(network) : null;
        observer.onConnectionTypeChanged(type, new NetworkState(info, capabilities));
    }

    private static int connectionTypeOf(@Nullable NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return CONNECTION_NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return CONNECTION_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return CONNECTION_CELLULAR;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return CONNECTION_ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return CONNECTION_BLUETOOTH;
        }
        return CONNECTION_UNKNOWN;
    }
}
