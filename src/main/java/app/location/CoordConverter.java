/*
 * Shifts a latitude/longitude pair by an offset built from polynomial and sine terms of its
 * distance to 105°E, 35°N, then converts that offset to degrees with the ellipsoid constants
 * below. isOutOfChina decides first whether any shift is applied at all.
 */
package app.location;

public class CoordConverter {
    public static double pi = 3.14159265358979324;

    public static double semiMajorAxis = 6378245.0;
    public static double ee = 0.00669342162296594323;

    /**
     * Offsets WGS-84 coordinates to the GCJ-02 datum; points outside the covered area are returned unchanged.
     */
    public static double[] transform(double wgLat, double wgLon) {
        if (isOutOfChina(wgLat, wgLon)) {
            return new double[]{wgLat, wgLon};
        }
        // Both helpers take the longitude offset first. At exactly 105°E, 35°N every sine and the
        // square root are zero, so dLat starts at -100 and dLon at 300.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLng(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1-e²)/(1-e²·sin²φ)^1.5 times π/180 to turn
        // the offset into degrees.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        // Uses the prime-vertical radius a/sqrt(1-e²·sin²φ) scaled by cos φ, which is the radius
        // of the parallel at this latitude.
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{wgLat + dLat, wgLon + dLon};
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    public static boolean isOutOfChina(double lat, double lon) {
        // The longitude tests are negated comparisons, so a NaN longitude counts as outside and
        // the input comes back unchanged.
        return !(lon >= 72.004) || !(lon <= 137.8347) || lat < 0.8293 || lat > 55.8271;
    }
}
