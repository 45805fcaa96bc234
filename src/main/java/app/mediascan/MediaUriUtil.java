/*
 * Gates ContentResolver deletions through MediaScanGuard: the URI is classified as image, video,
 * audio or other media store content, and the delete runs only when shouldBlock allows it. A
 * blocked request reports zero deleted rows without calling the resolver.
 */
package app.mediascan;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class MediaUriUtil {
    public static final String imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    public static final String videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();
    public static final String audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

    public static int deleteMediaIfAllowed(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs) {
        return shouldBlock(getMediaType(uri, "delete"), uri) ? 0 : contentResolver.delete(uri, selection, selectionArgs);
    }

    public static int getMediaType(@Nullable Uri uri, String str) {
        if (uri != null) {
            String uriString = uri.toString();
            if (uriString.startsWith(imageUri)) {
                return 1;
            }
            if (uriString.startsWith(videoUri)) {
                return 2;
            }
            if (uriString.startsWith(audioUri)) {
                return 3;
            }
            if (hasHost(uri, "media")) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Media types 1 to 4 are blocked whenever the guard is enabled; other non-null URIs are
     * blocked unless the policy protects them by their host, and a null URI is never blocked.
     */
    public static boolean shouldBlock(int mediaType, Uri uri) {
        MediaScanGuard instance = MediaScanGuard.getInstance();
        if (mediaType != 1 && mediaType != 2 && mediaType != 3 && mediaType != 4) {
            return !(uri == null || MediaScanGuard.getInstance().isProtectedUri(uri, uri.getHost()));
        }
        return instance.isEnabled();
    }

    public static boolean hasHost(@Nullable Uri uri, @Nullable String authority) {
        return uri != null && TextUtils.equals(uri.getHost(), authority);
    }
}
