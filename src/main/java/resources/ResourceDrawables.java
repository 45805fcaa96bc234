package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Loads drawables on every API level; null when the resource cannot be loaded.
 */
public final class ResourceDrawables {

    private ResourceDrawables() {
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
