/*
 * Narrows Application.ActivityLifecycleCallbacks by redeclaring its callbacks with nullability
 * annotations and no bodies, so implementers must supply every one instead of relying on inherited
 * defaults.
 */
package apm.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {

    @Override
    void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

    @Override
    void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState);

    @Override
    void onActivityDestroyed(@NonNull Activity activity);

    @Override
    void onActivityResumed(@NonNull Activity activity);

    @Override
    void onActivityPaused(@NonNull Activity activity);

    @Override
    void onActivityStopped(@NonNull Activity activity);

    /**
     * Redeclared without a body, so this normally optional callback becomes mandatory for
     * implementers.
     */
    @Override
    void onActivityPostResumed(@NonNull Activity activity);

    @Override
    void onActivityStarted(@NonNull Activity activity);
}
