/*
 * Counts started activities to tell when the app as a whole enters or leaves the foreground, and
 * tells each registered listener on those two transitions. A rise from 0 to 1 posts a true
 * notification per listener through the network provider's handler. A fall back to 0 delivers
 * false directly on the calling thread. Starts and stops must arrive in pairs for the count to
 * stay right.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.foundation.AppTools;
import app.foundation.Foundation;
import app.foundation.NetworkFactory;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  public final List<AppTools.ForegroundListener> callbacks;
  public @Nullable
  NetworkFactory environment;
  public int startedCount = 0;

  public ActivityLifecycleTracker(@NonNull List<AppTools.ForegroundListener> callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Only the first started activity, count 0 to 1, triggers notification; a second one starting
    // while another is visible, count 1 to 2, does nothing.
    if (++this.startedCount == 1) {
      if (environment == null) {
        // The provider is fetched on the first foreground transition and reused afterwards.
        environment = Foundation.getInstance().getNetworkProvider();
      }

      for (final AppTools.ForegroundListener callback : callbacks) {
        if (callback != null) {
          // Posting means listeners run later on the handler's thread, not inside this callback.
          environment.getHandler().post(new Runnable() {
            @Override
            public void run() {
              notifyStarted(callback);
            }
          });
        }
      }
    }
  }

  public static void notifyStarted(AppTools.ForegroundListener callback) {
    callback.onForegroundChanged(true);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Reported only when the last started activity stops, count 1 to 0, and without the handler,
    // so false arrives synchronously.
    if (--this.startedCount == 0) {
      for (AppTools.ForegroundListener callback : callbacks) {
        if (callback != null) {
          callback.onForegroundChanged(false);
        }
      }
    }
  }

  public int getStartedCount() {
    return startedCount;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
