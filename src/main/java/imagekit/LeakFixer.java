package imagekit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Image-file helpers of the image screens, and the fix for the input-method leak that those
 * screens trigger when they close.
 */
public final class LeakFixer {

    private LeakFixer() {
    }

    /**
     * The image file for url, from the image loader's disk cache or downloaded into it. Blocks,
     * so call it off the main thread. Throws when the download fails.
     */
    public static File download(Context context, String url) throws Exception {
        File file = GlideUtils.with(context.getApplicationContext()).load(url).downloadOnly();
        if (file == null) {
            throw new IOException("download failed: " + url);
        }
        return file;
    }

    /**
     * Like download, but null when url is empty or the file cannot be had.
     */
    @Nullable
    public static File getImageFile(Context context, @Nullable String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            return download(context, url);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static File getCachedImageFile(Context context, @Nullable String url) {
        return getImageFile(context, url);
    }

    /**
     * Clears the input method manager's references to views of a finished activity, which would
     * otherwise keep the activity alive.
     */
    public static void fix(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View) {
                    Context viewContext = ((View) value).getContext();
                    if (viewContext instanceof Activity && ((Activity) viewContext).isFinishing()) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable ignored) {
                // the field is not present on this version
            }
        }
    }
}
