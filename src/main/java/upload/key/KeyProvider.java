/*
 * Supplies a non-null key for a given user id and creation time.
 */
package upload.key;

import androidx.annotation.NonNull;

public interface KeyProvider {
    /**
     * 获取key
     * @return key
     */
    @NonNull String getKey(long uId, long createTime);
}
