/*
 * Value object that identifies a storage module by module name, an optional business id, an
 * optional sub-module name and a multi-process flag. equals and hashCode use the same three fields
 * and leave out subModuleName, so the type can serve as a map or set key. Two infos that differ
 * only in sub-module count as equal. The three constructors differ only in which optional fields
 * they fill. Fields not passed stay null.
 */
package mmkv.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class MmkvModuleInfo {
    @Nullable
    public String businessId;

    @Nullable
    public String subModuleName = null;

    @NonNull
    public String moduleName;

    public boolean supportMultiple;

    /**
     * businessId and subModuleName stay null with this constructor.
     */
    public MmkvModuleInfo(@NonNull String moduleName, boolean isSupportMutile) {
        this.moduleName = moduleName;
        this.supportMultiple = isSupportMutile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            MmkvModuleInfo otherInfo = (MmkvModuleInfo) obj;
            // subModuleName is not compared. For example, infos ("b", "m", "x", true) and ("b",
            // "m", "y", true) are equal.
            return this.supportMultiple == otherInfo.supportMultiple && Objects.equals(this.businessId, otherInfo.businessId) && Objects.equals(this.moduleName, otherInfo.moduleName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal infos always get equal
        // hashes. The boolean is boxed into the array.
        return Objects.hash(new Object[]{this.businessId, this.moduleName, this.supportMultiple});
    }

    public MmkvModuleInfo(@Nullable String businessId, @NonNull String moduleName, boolean isSupportMutile) {
        this.businessId = businessId;
        this.moduleName = moduleName;
        this.supportMultiple = isSupportMutile;
    }


    public MmkvModuleInfo(@Nullable String businessId, @NonNull String moduleName, @Nullable String subModuleName, boolean isSupportMutile) {
        this.businessId = businessId;
        this.subModuleName = subModuleName;
        this.moduleName = moduleName;
        this.supportMultiple = isSupportMutile;
    }

    @Nullable
    public String getSubModuleName() {
        return subModuleName;
    }

    @NonNull
    public String getModuleName() {
        return moduleName;
    }

    public boolean isSupportMultiple() {
        return supportMultiple;
    }

    @Override
    public String toString() {
        // subModuleName is not printed, and the flag is printed under the label isSupportMutile.
        return "MMKVModuleInfo{businessId='" + businessId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", isSupportMutile=" + supportMultiple +
                '}';
    }
}
