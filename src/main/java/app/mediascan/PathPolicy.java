/*
 * Answers which URIs and paths are protected; MediaScanGuard lets deletion of anything protected
 * go ahead.
 */
package app.mediascan;

import android.net.Uri;

import androidx.annotation.Nullable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface PathPolicy {

    boolean isUriProtected(@Nullable Uri uri, @Nullable String authority);

    boolean isPathProtected(String path);
}
