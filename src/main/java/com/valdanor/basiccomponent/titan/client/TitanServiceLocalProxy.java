package com.valdanor.basiccomponent.titan.client;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

/**
 * The long-link process's own side of the proxy: the state it keeps for local callers.
 */
public final class TitanServiceLocalProxy {
    private static final TitanServiceLocalProxy INSTANCE = new TitanServiceLocalProxy();

    private TitanServiceLocalProxy() {
    }

    @NonNull
    public static TitanServiceLocalProxy getInstance() {
        return INSTANCE;
    }

    public void destroy() {
        Logger.i("TitanServiceLocalProxy", "destroy");
    }
}
