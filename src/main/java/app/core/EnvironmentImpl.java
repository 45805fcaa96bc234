/*
 * Decides whether the app runs as the test or production environment, by default from the
 * debuggable flag of the application info. The type lives in a supplier that resolves on the first
 * current() call and caches the result. withType and setTypeSource replace the supplier, so later
 * reads see the new source. Synchronization keeps replacement and reads consistent across threads.
 */
package app.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.valdanor.pinduoduo.arch.foundation.Environment;

import apm.functional.Supplier;

import app.functional.Functions;
import app.lazy.LazyValue;

public class EnvironmentImpl implements Environment {

  public Supplier<Type> type;

  public EnvironmentImpl(Application application) {
    // The application info is read only when current() is first called, not here.
    type = Functions.onceSupplier(new EnvironmentSupplier(application));
  }

  // Debuggable builds count as the test environment.
  public static Environment.Type resolveType(Application application) {
    ApplicationInfo info = application.getApplicationInfo();
    if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      return Type.TEST;
    } else {
      return Type.PROD;
    }
  }

  @Override
  public synchronized Environment withType(Type t) {
    return setTypeSource(Functions.constantSupplier(t));
  }

  @Override
  public  synchronized Type current() {
    return type.get();
  }

  // Suppliers that are not already lazy get wrapped so the type is resolved only once.
  public final synchronized Environment setTypeSource(Supplier<Type> resolver) {
    if (!(resolver instanceof LazyValue)) {
      resolver = Functions.onceSupplier(resolver);
    }

    this.type = resolver;
    return this;
  }

  @Override
  public boolean isProd() {
    // Goes through current(), so it triggers the one-time resolution if nothing has done so yet.
    return current().isProd();
  }

  private static class EnvironmentSupplier implements Supplier<Environment.Type> {
    private final Application application;

    private EnvironmentSupplier(Application application) {
      this.application = application;
    }

    public Type get() {
      return resolveType(application);
    }
  }
}
