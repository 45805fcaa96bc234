package ui;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the system's display density.
 */
public final class DpUtils {

    private DpUtils() {
    }

    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return Math.round(dpToPxFloat(dp));
    }
}
