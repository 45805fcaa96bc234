/*
 * Builds the networking pieces: an OkHttp client with 15-second timeouts and a plain Gson, both
 * loaded on the io executor at construction, plus a separately configured Gson created on demand.
 * PreloadedValue runs each load in the background and pushes the result to every ChainedLazy
 * subscribed to it. Request builders and Gson providers handed out before loading ends are
 * therefore completed when it does. newBuilder makes request builders from DeviceParams, which
 * carry device and app info and the preloaded Gson serializer.
 */
package app.core;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valdanor.pinduoduo.arch.foundation.Environment;
import com.valdanor.pinduoduo.arch.foundation.concurrent.Schedulers;

import java.io.IOException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.codec.GsonAdapters;
import app.foundation.AppTools;
import app.foundation.DeviceInfo;
import app.foundation.NetworkFactory;
import app.functional.Functions;
import app.lazy.AsyncValue;
import app.lazy.ChainedLazy;
import apm.functional.Consumer2;
import apm.functional.SafeFunction;
import apm.functional.Supplier;
import http.json.JsonRequestBody;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ServiceModule implements NetworkFactory {

  public final PreloadedValue<OkHttpClient> okHttpClient = new PreloadedValue<>(ServiceModule::createOkHttpClient);
  public final PreloadedValue<Gson> gsonHolder = new PreloadedValue<>(Gson::new);
  public final JsonRequestBody.Builder.DeviceParams config;
  public final Supplier<Gson> gson;

  public ServiceModule(Supplier<DeviceInfo> deviceInfo, Supplier<AppTools> application, Environment environment) {
    // Subscribing with the JsonRequestBody serializer as modifier gives the parameters their own
    // ChainedLazy, completed once the plain Gson is published.
    config = new JsonRequestBody.Builder.DeviceParams(deviceInfo, application, environment, gsonHolder.subscribe(
        JsonRequestBody.gsonSerializer()));
    // Each PreloadedValue is itself the Runnable, so loading happens on an io thread and publishes
    // when done.
    Schedulers.io().getExecutor().execute(okHttpClient);
    Schedulers.io().getExecutor().execute(gsonHolder);
    // Distinct from gsonHolder: this one comes from the GsonAdapters builder and is created only
    // when first requested.
    gson = Functions.onceSupplier(ServiceModule::createGson);
  }

  public static OkHttpClient createOkHttpClient() throws Exception {
    return new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(new SecurityExceptionInterceptor())
        .build();
  }

  public static Gson createGson() {
    return GsonAdapters.newGsonBuilder().create();
  }

  @Override
  public Handler getHandler() {
    return Schedulers.mainHandler();
  }

  @Override
  public Supplier<Gson> getGsonProvider() {
    return gson;
  }

  @Override
  public Supplier<Gson> createGsonProvider(@Nullable SafeFunction<Gson, Gson> modifier) {
    // A null modifier returns the shared observable; any other gives a new ChainedLazy on each
    // call.
    return gsonHolder.subscribe(modifier);
  }

  @Override
  public RequestBuilder newBuilder() {
    return config.build();
  }

  // Reports a SecurityException raised during a call as an ordinary I/O failure.
  public static class SecurityExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      try {
        return chain.proceed(chain.request());
      } catch (SecurityException exp) {
        // The original exception is kept as the cause.
        throw new IOException(exp);
      }
    }
  }

  // Loads a value once on a background executor and hands it to every subscribed ChainedLazy.
  public static class PreloadedValue<T> implements Runnable {
    /**
     * The default subscriber, registered in the constructor and returned to callers that pass no
     * modifier.
     */
    public final ChainedLazy<T> observable = new ChainedLazy<>(Functions.identityFunction(), Functions.identityFunction());
    public final ListenerSet<ChainedLazy<T>> listeners = new ListenerSet<>();
    public SafeFunction<T, T> transformer = Functions.identityFunction();

    public Runnable task;
    /**
     * Null until the load finishes; subscribe uses it to decide whether to complete a new lazy at
     * once.
     */
    public T value;

    public PreloadedValue(Callable<T> load) {
      task = new AsyncValue<T>(load) {
        @Override
        public void onResult(T bean) {
          // The loaded value reaches every listener through publish.
          PreloadedValue.this.publish(bean);
        }
      };

      listeners.register(observable);
    }

    /**
     * Shares the lock with subscribe, so a subscriber either finds value set and is completed at
     * once, or is registered in time for this loop.
     */
    public synchronized void publish(final T newValue) {
      value = newValue;

      listeners.forEachListener(new Consumer2<ChainedLazy<T>>() {
        @Override
        public void accept(ChainedLazy<T> listener) {
          PreloadedValue.dispatch(newValue, listener);
        }
      });
    }

    public synchronized ChainedLazy<T> subscribe(@Nullable SafeFunction<T, T> modifier) {
      if (modifier == null) {
        return observable;
      }

      ChainedLazy<T> lazy = new ChainedLazy<>(modifier, transformer);
      // A late subscriber is completed immediately; an early one waits for publish.
      if (value != null) {
        lazy.complete(value);
      }

      return listeners.register(lazy);
    }

    @Override
    public void run() {
      task.run();
      // A second run would hit the null task and throw NullPointerException, so each
      // PreloadedValue loads once.
      task = null;
    }

    public static <T> void dispatch(Object id, ChainedLazy<T> lazy) {
      // The unchecked cast relies on publish passing a T.
      lazy.complete((T)id);
    }

    // Weakly held listeners, so subscribers that are no longer referenced drop out.
    public static class ListenerSet<T> {
      /**
       * Only the keys matter; weak keys let a listener drop out once nothing else holds it.
       */
      public final WeakHashMap<T, ListenerSet<T>> entries = new WeakHashMap<>();

      public T register(T listener) {
        synchronized (entries) {
          // Registering the same listener twice keeps a single entry, since keys are unique.
          entries.put(listener, this);
          return listener;
        }
      }

      public void forEachListener(Consumer2<T> un) {
        synchronized (entries) {
          // The lock is held for the whole loop, so register calls from other threads wait until
          // every listener has been visited.
          Set<T> keys = entries.keySet();
          for (T t: keys) {
            un.accept(t);
          }
        }
      }
    }
  }
}
