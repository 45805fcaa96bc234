package relation;

import androidx.annotation.NonNull;

import java.util.Set;

import app.imageinfo.ImageInfo2;

/**
 * Relation cache of the image loader: which cached images (by shared disk key) hold a picture, so
 * that a request can reuse an equal or larger copy.
 */
public interface ImageRelationListener {

    void initRelations(@NonNull Set<String> cacheMDirs, @NonNull String directoryName);

    void storeRelation(@NonNull String sharedKey, @NonNull ImageRequest request);

    void removeRelation(@NonNull String sharedKey, @NonNull ImageRequest request);

    /** The shared key of a cached image that can serve the request, or null. */
    String reuseCachedImage(@NonNull ImageRequest request, @NonNull ImageInfo2 imageInfo);
}
