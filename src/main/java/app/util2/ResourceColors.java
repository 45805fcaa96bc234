/*
 * Resolves a color resource through the application context. It falls back to the given default
 * when no application or resources are available.
 */
package app.util2;

import android.app.PddActivityThread;
import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

public class ResourceColors {

    @ColorInt
    public static int getColorOrDefault(@ColorRes int id, @ColorInt int defaultValue) {
        int result;
        Context context = PddActivityThread.getApplication();
        if (context == null) {
            result = defaultValue;
        } else if (context.getResources() == null) {
            result = defaultValue;
        } else {
            // An unknown id throws Resources.NotFoundException instead of returning the default.
            result = context.getResources().getColor(id);
        }
        return result;
    }
}
