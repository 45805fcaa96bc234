/*
 * Reads dialog inset dimensions from styled attributes, falling back to dimension resources, and
 * wraps a drawable with them.
 */
package ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.internal.ThemeEnforcement;

import resources.Dimens;
import resources.Styleable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InsetsUtils {
    @NonNull
    public static Rect readInsets(@NonNull Context context, @AttrRes int defaultStyle, int defResId) {
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, null, Styleable.dialogInsets, defaultStyle, defResId);
        int defaultHorizontalSpace = context.getResources().getDimensionPixelSize(Dimens.dialogInsetStart);
        int left = a.getDimensionPixelSize(Styleable.dialogInsetsStart, defaultHorizontalSpace);
        int defaultVerticalSpace = context.getResources().getDimensionPixelSize(Dimens.dialogInsetTop);
        int top = a.getDimensionPixelSize(Styleable.dialogInsetsTop, defaultVerticalSpace);
        int defaultHorizontalSpace2 = context.getResources().getDimensionPixelSize(Dimens.dialogInsetEnd);
        int right = a.getDimensionPixelSize(Styleable.dialogInsetsEnd, defaultHorizontalSpace2);
        int defaultVerticalSpace2 = context.getResources().getDimensionPixelSize(Dimens.dialogInsetBottom);
        int bottom = a.getDimensionPixelSize(Styleable.dialogInsetsBottom, defaultVerticalSpace2);
        a.recycle();
        // Start and end swap sides in right-to-left layouts.
        if(context.getResources().getConfiguration().getLayoutDirection() == 1) {
            // For example, start 16 and end 24 give left 24 and right 16 when the layout direction
            // is right-to-left.
            int newLeft = right;
            right = left;
            left = newLeft;
        }
        return new Rect(left, top, right, bottom);
    }

    @NonNull
    public static InsetDrawable insetDrawable(@Nullable Drawable drawable, @NonNull Rect insets) {
        return new InsetDrawable(drawable, insets.left, insets.top, insets.right, insets.bottom);
    }
}
