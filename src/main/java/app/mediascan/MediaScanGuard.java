/*
 * Decides whether a file path or content URI may be deleted, using shared hooks that callers can
 * set at any time. isScannable rejects, in order, empty paths, app data paths, paths outside
 * external storage, paths the PathPolicy protects and paths without a known media suffix. Each
 * check rereads the volatile checker, policy and callback, so a setter takes effect on the next
 * call. With no checker the guard counts as enabled; when disabled, it treats every path and URI
 * as protected.
 */
package app.mediascan;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class MediaScanGuard {
    public volatile Context context;
    public volatile EnabledChecker enabledChecker;
    public volatile PathCallback callback;
    /**
     * With no policy, an enabled guard protects no path or URI.
     */
    public volatile PathPolicy pathPolicy;

    public final Set<String> suffixes = new HashSet<>();
    /**
     * Defaults to an immutable empty list, so extra suffixes come from assigning a new list;
     * entries match only when written in lower case.
     */
    public volatile List<String> extraSuffixes = Collections.emptyList();

    /**
     * FileDeleter and MediaUriUtil consult only this shared instance, not ones built with the
     * public constructor.
     */
    public static final MediaScanGuard INSTANCE = new MediaScanGuard();

    public MediaScanGuard() {
        initSuffixes();
    }

    public static MediaScanGuard getInstance() {
        return INSTANCE;
    }

    public final void initSuffixes() {
        String[] mediaSuffixes = {".wav", ".aif", ".au", ".mp3", ".ram", ".wma", ".mmf", ".amr", ".aac", ".flac",
                ".avi", ".mpg", ".mov", ".swf", ".mp4", ".flv",
                ".bmp", ".gif", ".jpg", ".jpeg", ".pic", ".png", ".tif", ".webp"};
        suffixes.addAll(Arrays.asList(mediaSuffixes));
    }

    /**
     * Null leaves any earlier context in place.
     */
    public synchronized void setContext(@Nullable Context context2) {
        if (context2 != null) {
            this.context = context2.getApplicationContext();
        }
    }

    /**
     * 设置拦截开关检查器。
     *
     */
    public void setEnabledChecker(EnabledChecker enabledChecker2) {
        this.enabledChecker = enabledChecker2;
    }

    /**
     * 设置路径策略提供者。
     *
     */
    public void setPathPolicy(PathPolicy pathPolicy) {
        this.pathPolicy = pathPolicy;
    }

    public void setCallback(@Nullable PathCallback callback2) {
        this.callback = callback2;
    }

    public boolean isEnabled() {
        EnabledChecker enabledChecker2 = this.enabledChecker;
        if (enabledChecker2 != null) {
            return enabledChecker2.isEnabled();
        }
        return true;
    }

    /**
     * Ignores the enabled switch, which lets isScannable tell a real policy match from the blanket
     * protection of a disabled guard.
     */
    public final boolean matchesProtectedPath(@NonNull String filePath) {
        PathPolicy pathPolicy2 = this.pathPolicy;
        return pathPolicy2 != null && pathPolicy2.isPathProtected(filePath);
    }

    /**
     * Any path starting with /data/ matches at once; the package prefixes also accept relative
     * forms such as data/user/0/<package>/a.jpg.
     */
    public final boolean isInAppDataDir(@NonNull String path) {
        if (path.startsWith("/data/")) {
            return true;
        }

        if (context != null) {
            String packageName = context.getPackageName();
            if (path.startsWith("/data/data/" + packageName + "/") ||
                    path.startsWith("data/data/" + packageName + "/") ||
                    path.startsWith("/data/user/0/" + packageName + "/") ||
                    path.startsWith("data/user/0/" + packageName + "/")) {
                return true;
            }

            // Also matches the parent of getFilesDir and anything under it; an exception while
            // resolving it yields false.
            try {
                // getFilesDir()返回: /data/data/包名/files 或 /data/user/0/包名/files
                File filesDir = context.getFilesDir();
                if (filesDir != null) {
                    File parentDir = filesDir.getParentFile();
                    if (parentDir != null) {
                        String parentPath = parentDir.getAbsolutePath();
                        if (path.startsWith(parentPath + "/") || path.equals(parentPath)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * The added slash keeps /storage/emulated/01/x.jpg from matching the root /storage/emulated/0,
     * which itself matches by equality; a lookup failure yields false.
     */
    public final boolean isInExternalStorage(@NonNull String filePath) {
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!filePath.startsWith(absolutePath + "/")) {
                if (!filePath.equals(absolutePath)) {
                    return false;
                }
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Lowercasing once lets PHOTO.JPG match .jpg; the first matching suffix returns true.
     */
    public boolean hasMediaSuffix(@NonNull String filePath) {
        String lowerCase = filePath.toLowerCase();
        for (String suffix : this.suffixes) {
            if (lowerCase.endsWith(suffix)) {
                return true;
            }
        }
        for (String extraSuffix : this.extraSuffixes) {
            if (lowerCase.endsWith(extraSuffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the guard is disabled, so isScannable then answers false for every
     * path.
     */
    public boolean isProtectedPath(@NonNull String filePath) {
        if (!isEnabled()) {
            return true;
        }
        PathPolicy pathPolicy2 = this.pathPolicy;
        if (pathPolicy2 != null) {
            return pathPolicy2.isPathProtected(filePath);
        }
        return false;
    }

    /**
     * 判断给定的 uri + 可选 authority 是否放行；拦截开关关闭时返回 true。
     * 使用 PathPolicy.isUriProtected(uri, authority)。
     */
    public boolean isProtectedUri(@Nullable android.net.Uri uri, @Nullable String authority) {
        if (!isEnabled()) {
            return true;
        }
        PathPolicy pathPolicy2 = this.pathPolicy;
        if (pathPolicy2 != null) {
            return pathPolicy2.isUriProtected(uri, authority);
        }
        // So with no policy, MediaUriUtil.shouldBlock blocks every non-null URI it checks here.
        return false;
    }

    /**
     * 判断是否应拦截对该路径的删除（综合判断）。
     */
    public boolean isScannable(@Nullable String path) {
        // The result is true only for a non-empty path that is outside the app data dir, inside
        // external storage and not protected. A path without a media suffix also returns false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (isInAppDataDir(path)) {
            return false;
        }

        if (!isInExternalStorage(path)) {
            return false;
        }

        // This branch is also taken when the guard is disabled, so the switch and policy are
        // rechecked and the callback fires only for a real policy match.
        if (isProtectedPath(path)) {
            if (isEnabled() && matchesProtectedPath(path)) {
                notifyBlocked(path);
            }
            return false;
        }

        if (!hasMediaSuffix(path)) {
            return false;
        }

        return true;
    }

    /**
     * Without a callback, blocked paths go unreported.
     */
    public void notifyBlocked(@NonNull String filePath) {
        PathCallback pathCallback = this.callback;
        if (pathCallback != null) {
            pathCallback.onBlocked(filePath);
        }
    }

    public interface EnabledChecker {
        boolean isEnabled();
    }

    public interface PathCallback {
        void onBlocked(@NonNull String filePath);
    }

}
