package oi;

import androidx.annotation.NonNull;

import app.net.retrofit.RetrofitManager;

/**
 * Hands out the server API interfaces, made by the app's Retrofit instance.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public static ServiceLocator get() {
        return INSTANCE;
    }

    @NonNull
    public <T> T create(@NonNull Class<T> service) {
        return RetrofitManager.getInstance().createService(service);
    }

    @NonNull
    public <T> T getService(@NonNull Class<T> service) {
        return create(service);
    }
}
