/*
 * Static helpers for drawables. One builds a PorterDuff color filter from a tint color list for
 * the drawable's current state. The other sets a ripple radius only on platform versions that
 * support it.
 */
package ui.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DrawableTintHelper {

    /**
     * 获取drawable状态的当前色彩的颜色滤镜
     *
     * @param drawable  图形参数
     * @param colors    颜色列表
     * @param tintMode  色彩混合模式
     * @return PorterDuffColorFilter 颜色滤镜
     */
    @Nullable
    public static PorterDuffColorFilter getTintFilter(@NonNull Drawable drawable, @Nullable ColorStateList colors, @Nullable PorterDuff.Mode tintMode) {
        // If either the colors or the mode is missing, the method returns null, so the caller gets
        // no filter instead of a partial one.
        if (colors == null || tintMode == null) {
            return null;
        }
        // Color.TRANSPARENT is used when the list has no entry matching the drawable's current
        // state set.
        final int color = colors.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRippleRadius(@Nullable RippleDrawable rippleDrawable, int rippleRadius) {
        // RippleDrawable.setRadius exists only from API 23, so on older versions, or with a null
        // drawable, the call does nothing.
        if (rippleDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rippleDrawable.setRadius(rippleRadius);
        }
    }

}
