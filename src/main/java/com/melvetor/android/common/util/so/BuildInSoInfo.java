/*
 * Describes one built-in native library. The identity fields soName, vVersion, md5 and version
 * come from the build-time list in BuildInSoMap; status, errorMsg, doTs and loadThread track
 * repair progress and are stored as JSON per library. Equality and hashing use only the identity
 * fields, so a stored record carrying progress still equals the built-in entry it came from.
 */
package com.melvetor.android.common.util.so;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.basekit.util.ObjectUtils2;

@Keep
class BuildInSoInfo {
    @Nullable
    public String soName;
    // 虚版本号
    @Nullable
    public String vVersion;
    @Nullable
    public String md5;
    @Nullable
    public String version;
    /**
     * 0 means an error was recorded, 1 means a fix has been in progress since doTs (epoch millis),
     * and 2 means fixed or found not to need fixing.
     */
    public int status;
    @Nullable
    public String errorMsg;
    public long doTs;
    public boolean loadThread;

    /**
     * Copies the identity fields and loadThread and applies the new status and message; doTs stays
     * 0 on the copy.
     */
    public BuildInSoInfo copyWithSet(int status, String errorMsg) {
        final BuildInSoInfo m = new BuildInSoInfo();
        m.soName = this.soName;
        m.vVersion = this.vVersion;
        m.md5 = this.md5;
        m.version = this.version;
        m.status = status;
        m.errorMsg = errorMsg;
        m.loadThread = loadThread;
        return m;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) return false;
        BuildInSoInfo that = (BuildInSoInfo) obj;
        return ObjectUtils2.equal(soName, that.soName) &&
                ObjectUtils2.equal(vVersion, that.vVersion) &&
                ObjectUtils2.equal(md5, that.md5) &&
                ObjectUtils2.equal(version, that.version)
                ;
    }

    @Override
    public int hashCode() {
        return ObjectUtils2.hash(soName, vVersion, md5, version);
    }

    /**
     * Requires all four identity fields to be non-empty; status, message and timestamp are not
     * checked.
     */
    public boolean isValid() {
        return (!TextUtils.isEmpty(soName)) && (!TextUtils.isEmpty(vVersion)) && (!TextUtils.isEmpty(md5)) && (!TextUtils.isEmpty(version));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BuildInSoInfo{");
        sb.append("soName='").append(soName).append('\'');
        sb.append(", vVersion='").append(vVersion).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", status=").append(status);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", doTs=").append(doTs);
        sb.append(", loadThread=").append(loadThread);
        sb.append('}');
        return sb.toString();
    }
}
