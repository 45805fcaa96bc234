/*
 * Holds one native stack frame (an offset, an optional image id and an object name) as a
 * Gson-mapped value whose equals and hashCode cover all three fields, so frames can be compared or
 * used as keys.
 */
package com.valdanor.pinduoduo.apm.nleak.protocol;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class FrameInfo {
    @SerializedName("offset")
    public long offset;
    @SerializedName("imageUuid")
    @Nullable
    public String imageUuid;
    @SerializedName("objectName")
    @NonNull
    public String objectName;

    /**
     * Leaves imageUuid null, so this frame equals another only if that one's imageUuid is also
     * null; an empty string does not match null.
     */
    public FrameInfo(long pc, @NonNull String objectName) {
        this.offset = pc;
        this.objectName = objectName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FrameInfo it = (FrameInfo) obj;
        if (offset != it.offset) {
            return false;
        } else if (!TextUtils.equals(imageUuid, it.imageUuid)) {
            return false;
        } else if (!objectName.equals(it.objectName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.valueOf(offset).hashCode();
        // Null and empty imageUuid both hash to 0 even though equals tells them apart, which is
        // allowed because only equal objects must share a hash.
        result = 31 * result + (TextUtils.isEmpty(imageUuid) ? 0 : imageUuid.hashCode());
        result = 31 * result + (!TextUtils.isEmpty(objectName) ? objectName.hashCode() : 0);
        return result;
    }

    public FrameInfo(long pc, @Nullable String imageUuid, @NonNull String objectName) {
        this.offset = pc;
        this.imageUuid = imageUuid;
        this.objectName = objectName;
    }

    public FrameInfo() {
    }

    @Override
    public String toString() {
        // Hex without a 0x prefix and without imageUuid, e.g. offset 4096 with objectName "a.so"
        // prints "1000 a.so".
        return Long.toHexString(offset) + " " + objectName;
    }
}
