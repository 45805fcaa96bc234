package display;

import android.content.Context;

/**
 * Unit conversion for the scan frame.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2PxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
