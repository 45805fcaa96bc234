/*
 * Converts coordinates between the gps84, gcj02 and bd09 systems named by its methods, and reads
 * device location state. gps84ToGcj02 runs offsets from the point (105, 35) through transformLat
 * and transformLon, then scales the results into degrees with AXIS and OFFSET. gcj02ToBd09 is a
 * separate step, so gps84 reaches bd09 by calling both in order. Pairs hold longitude first.
 */
package com.valdanor.im.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.util.List;

import apm.file.SensitiveApiGuard;

public class LocationUtil {

    private static final String TAG = "LocationUtil";
    private static double AXIS = 6378245.0;
    private static double OFFSET = 0.00669342162296594323;

    /**
     * Converts to a radius and an angle about the origin. It nudges the radius by a sine of the
     * latitude and the angle by a cosine of the longitude, converts back, and adds 0.0065 and
     * 0.006.
     */
    public static Pair<Double, Double> gcj02ToBd09(double gcj02Lon, double gcj02Lat) {
        double x = gcj02Lon, y = gcj02Lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double bd09Lon = z * Math.cos(theta) + 0.0065;
        double bd09Lat = z * Math.sin(theta) + 0.006;
        return new Pair<>(bd09Lon, bd09Lat);
    }

    /**
     * Keeps the cached fix with the smallest getAccuracy, an estimated radius in meters, over
     * enabled providers; on a tie the earlier provider wins. Returns null when no provider is
     * enabled or none has a fix.
     */
    @Nullable
    public static Location getLastKnownLocation() {
        Context context = Doraemon.getContext();
        LocationManager locationManager = (LocationManager) SensitiveApiGuard.getSystemServiceByName(context, Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Log.i(TAG, "getLastKnownLocation, providers:%s", providers);
        if (CollectionUtils.isEmpty(providers)) {
            Log.e(TAG, "getLastKnownLocation, providers are empty");
            return null;
        }

        Location bestLoc = null;
        for (String provider : providers) {
            Location loc = SensitiveApiGuard.getLastKnownLocation(locationManager, provider);
            if (loc == null) {
                continue;
            }

            Log.i(TAG, "getLastKnownLocation, provider:%s, accuracy:%s, loc:%s", provider, loc.getAccuracy(), loc);
            if (bestLoc == null || loc.getAccuracy() < bestLoc.getAccuracy()) {
                bestLoc = loc;
            }
        }
        return bestLoc;
    }

    public static Pair<Double, Double> gps84ToGcj02(double gps84Lon, double gps84Lat) {
        double dLat = transformLat(gps84Lon - 105.0, gps84Lat - 35.0);
        double dLon = transformLon(gps84Lon - 105.0, gps84Lat - 35.0);

        // magic folds in the sine of the latitude, and the divisions below turn the raw offsets
        // into degrees, with longitude also divided by cos(radLat).
        double radLat = gps84Lat / 180.0 * Math.PI;
        double tmp = Math.sin(radLat);
        double magic = 1 - OFFSET * tmp * tmp;
        double sqrtMagic = Math.sqrt(magic);

        dLat = (dLat * 180.0) / ((AXIS * (1 - OFFSET)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);

        Double gcj02Lon = gps84Lon + dLon;
        Double gcj02Lat = gps84Lat + dLat;

        return new Pair<>(gcj02Lon, gcj02Lat);
    }

    /**
     * Only the GPS provider is checked, so network-only location reports false.
     */
    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) SensitiveApiGuard.getSystemServiceByName(context, Context.LOCATION_SERVICE);
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.i(TAG, "gps: %b", gpsOpen);
        return gpsOpen;
    }

    public static double transformLat(double lon, double lat) {
        double ret = -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat + 0.2 * Math.sqrt(Math.abs(lon));
        ret += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double lon, double lat) {
        double ret = 300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * Math.sqrt(Math.abs(lon));
        ret += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lon / 12.0 * Math.PI) + 300.0 * Math.sin(lon / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
