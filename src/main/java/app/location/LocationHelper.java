/*
 * Runs a one-shot location request on a shared background thread: getLocation posts locateAsync,
 * which builds an instance and calls requestLocation. That method registers one listener on every
 * enabled provider and schedules the overall deadline, a network query and the listener removal on
 * the same handler. System and network fixes both reach onLocationResult, which keeps the best fix
 * and answers once a fix meets the accuracy limit. Each answering path sets callback to null, and
 * later paths check it first.
 */
package app.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import apm.file.SensitiveApiGuard;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import java.util.List;

public class LocationHelper {
    private static final String TAG = "LocationMgr";
    public LocationManager locationManager;
    /**
     * Delay in ms before the network fallback. The overall deadline is the separate timeoutMills
     * argument.
     */
    public int timeout;
    public Location bestSystemLocation;
    public Location bestLocation;
    public double accuracy;
    /**
     * Cleared after the first onLocation or onError, so non-null means no answer has been given
     * yet.
     */
    public LocationCallback callback;
    public String scene;
    /**
     * One thread for the whole class; every delayed task and every network success runs on it.
     */
    public static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("LocationMgr");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public LocationHelper() {
        try {
            locationManager = (LocationManager) SensitiveApiGuard.getSystemServiceByName(AppContextHolder.getApplication(), "location");
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
    }

    public LocationHelper(double accuracy, String scene, LocationCallback callback, int timeout) {
        this();
        this.scene = scene;
        this.accuracy = accuracy;
        this.callback = callback;
        // Any negative timeout becomes 3000 ms. Zero is kept and makes the network fallback start
        // at once.
        if (timeout <= -1) {
            timeout = 3000;
        }
        this.timeout = timeout;
    }

    public static void getLocation(long timeoutMills, double accuracy, String scene, int timeout, LocationCallback callback) {
        PLog.i(TAG, "getLocation timeout:%s, aaccuracy:%s, scene:%s", timeoutMills, accuracy, scene);

        handler.post(() -> locateAsync(accuracy, scene, callback, timeout, timeoutMills));

    }

    public static void locateAsync(double accuracy,
                                   String scene,
                                   LocationCallback callback,
                                   int timeout,
                                   long timeoutMills) {
        new LocationHelper(accuracy, scene, callback, timeout)
                .requestLocation(timeoutMills);
    }

    /**
     * Delivers bestLocation even when it misses the accuracy limit, or error -2 when no fix
     * arrived. It does nothing once the callback was used.
     */
    private void handleTimeout() {
        if (callback == null) {
            PLog.i(TAG, "getLocationImpl task timeout skip, because has callback");
            return;
        }

        if (bestLocation != null) {
            PLog.i(TAG, "getLocationImpl task timeout, return bestLocation:%s", bestLocation);
            callback.onLocation(bestLocation);
        } else {
            PLog.i(TAG, "getLocationImpl task timeout, failed!!");
            callback.onError(-2);
        }
        callback = null;
    }

    private void fallbackToNet() {
        if (callback == null) {
            PLog.i(TAG, "getLocationImpl net request location, skip, because has callback");
            return;
        }
        requestNetLocation();
    }

    private void removeListenerAndDeal(NoopLocationListener listener) {
        try {
            locationManager.removeUpdates(listener);
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        logTimeoutState();
    }

    public final void logTimeoutState() {
        PLog.i(TAG, "dealwithTimeout bestSystemLocation:%s, bestLocation:%s", bestSystemLocation, bestLocation);
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation(long timeoutMills) {
        // A null manager means the lookup in the constructor threw. Error -1 is reported and no
        // timers are scheduled.
        if (locationManager == null) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        NoopLocationListener locationListener = new NoopLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    location.setTime(TimeStamp.getRealLocalTime());
                    PLog.i(TAG, "onLocationChanged %s", location);
                    if (bestSystemLocation == null
                            || LocationUtil.isInRange(location.getAccuracy(), bestSystemLocation.getAccuracy())) {
                        bestSystemLocation = location;
                    }
                    onLocationResult(location);
                }
            }
        };
        try {
            List<String> providers = locationManager.getProviders(true);
            // With no enabled provider the request ends with error -1 before any timer is
            // scheduled.
            if (providers != null && providers.size() > 0) {
                for (String provider : providers) {
                    PLog.i(TAG, "getLocationImpl provider:%s", provider);
                    SensitiveApiGuard.requestLocationUpdates(locationManager, provider, 0, 0, locationListener);
                }
            } else {
                PLog.e(TAG, "getLocationImpl provider is empty, locationCallback null:%s", callback == null);
                if (callback != null) {
                    callback.onError(-1);
                }
                return;
            }
        } catch (Exception e) {
            // A registration failure is only logged, and the timers below are still scheduled.
            PLog.i(TAG, "removeUpdates err : " + e);
        }

        // A non-positive deadline fails at once with -2, but the listeners stay registered until
        // the 10 s removal.
        if (timeoutMills <= 0) {
            if (callback != null) {
                PLog.i(TAG, "getLocationImpl task timeout, because <=0 : %s", timeoutMills);
                callback.onError(-2);
                callback = null;
            }
        } else {
            if (callback != null) {
                handler.postDelayed(this::handleTimeout, timeoutMills);
            }
        }

        if (!LocationUtil.hasAnyLocationPermission()) {
            timeout = 0;
        }
        // Ask the network provider once the system providers had their head start
        if (callback != null && timeoutMills > timeout + 200) {
            // With timeout 3000 and timeoutMills 5000, 5000 > 3200, so the network is asked at
            // 3000 ms; with timeoutMills 3100 it never is. Without permission, timeout is 0.
            handler.postDelayed(this::fallbackToNet, timeout);
        }

        // Removal runs at a fixed 10 s regardless of timeoutMills. Fixes after the deadline can
        // still update bestLocation but no longer reach the callback.
        handler.postDelayed(() -> removeListenerAndDeal(locationListener), 10000L);
    }

    /**
     * bestLocation is replaced when it is empty or when LocationUtil.isInRange accepts the new
     * accuracy against the stored one.
     */
    public final void onLocationResult(@NonNull Location location) {
        if (bestLocation == null
                || LocationUtil.isInRange(location.getAccuracy(), bestLocation.getAccuracy())) {
            bestLocation = location;
        }

        synchronized (this) {
            if (callback != null
                    && location.getAccuracy() <= accuracy) {
                PLog.i(TAG, "onLocationGetImpl callback ok:%s", location);
                callback.onLocation(location);
                callback = null;
            }
        }
    }

    public final void requestNetLocation() {
        PLog.i(TAG, "requestNetLocation");
        NetLocationProvider.fetchNetLocationAsync(new NetLocationProvider.NetLocationListener() {
            @Override
            public void onSuccess(@NonNull Location location) {
                // Success is posted to the shared handler to run beside the timers. Failure is
                // only logged, which leaves the answer to the deadline.
                handler.post(() -> applyLocation(location));
            }

            @Override
            public void onFailure2() {
                PLog.i(TAG, "requestNetLocation onError");
            }

            private void applyLocation(Location location) {
                onLocationResult(location);
            }
        }, scene);
    }

    /**
     * Error codes used here are -1 for no location manager or no enabled provider, and -2 when the
     * deadline passes with nothing delivered.
     */
    public interface LocationCallback {
        void onLocation(@NonNull Location location);

        void onError(int code);
    }

    public static abstract class NoopLocationListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
