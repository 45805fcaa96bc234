/*
 * Wraps a cache key with a group id so the same base key gives a different cache identity in each
 * group.
 */
package image.cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Extends the base key to contain the group id field.
 */
public class GroupedCacheKey implements Key {
    public final String groupId;
    @NonNull
    public final Key baseKey;

    public GroupedCacheKey(String groupId, @NonNull Key baseKey) {
        this.baseKey = baseKey;
        // Null is stored as an empty string, so equals, hashCode and the digest never see null.
        this.groupId = groupId == null ? "" : groupId;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        baseKey.updateDiskCacheKey(messageDigest);
        // Appending the group bytes after the base key's bytes makes the digest differ between
        // groups.
        messageDigest.update(groupId.getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupedCacheKey that = (GroupedCacheKey) o;
        return baseKey.equals(that.baseKey) && groupId.equals(that.groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a base hash of 7 with an empty group, whose hash is 0, gives
        // 217.
        return baseKey.hashCode() * 31 + groupId.hashCode();
    }

    @Override
    public String toString() {
        return baseKey.toString() + ", groupId = " + groupId;
    }
}
