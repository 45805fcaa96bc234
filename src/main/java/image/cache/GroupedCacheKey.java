package image.cache;

import androidx.annotation.NonNull;

import app.transcode.ResourceTranscoder;

import load.CacheKey;
import load.Options;
import load.ResourceDecoder;
import load.Transformation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Extends the base key to contain the group id field.
 */
public class GroupedCacheKey extends com.bumptech.glide.load.engine.e_2 {
    public final String groupId;

    public GroupedCacheKey(
            String groupId, String model, CacheKey signature, int width, int height, ResourceDecoder decoder,
            ResourceDecoder encoder, @NonNull String resourceClass, Options options, ResourceTranscoder transcoder,
            Transformation transformation) {
        super(model, signature, width, height, decoder, encoder, resourceClass, options,
                transcoder, transformation);
        // A null group id is stored as an empty string, so a null group and an empty group give
        // equal keys.
        this.groupId = groupId == null ? "" : groupId;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        super.updateDiskCacheKey(messageDigest);
        // The group id is hashed after the base fields, so keys differing only by group get
        // different disk keys.
        messageDigest.update(groupId.getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because of the exact class check, a grouped key never equals a plain base key with the
        // same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupedCacheKey that = (GroupedCacheKey) o;
        return super.equals(o) && groupId.equals(that.groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: it combines the base hash with the group id.
        return super.hashCode() * 31 + groupId.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + ", groupId = " + groupId;
    }
}
