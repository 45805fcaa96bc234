/*
 * Describes one installed component as saved locally: its id, version, type, build number, tags,
 * directory names and schemas, upgrade mode, files path and install time. Instances are
 * Serializable and are also mapped to JSON through the SerializedName keys, so existing fields and
 * their types must stay stable. Instances come from fromVitaComponent or from
 * copyLocalComponentInfo. Identity is the unique name alone, so equals and hashCode treat two
 * versions of one component as the same.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import java.util.Objects;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tools.Md5Util;
import ts.StringUtils2;

/**
 * 本地组件信息。
 * <p>
 * 该类会被序列化保存，需要向后兼容。
 * 升级该类一定要注意避免字段类型变更，或者删除关键字段。
 *
 */
@Keep
public class LocalComponentInfo implements Serializable {

    public static final int UPGRADE_TYPE_UNKNOWN = -1;
    public static final int UPGRADE_TYPE_MANUAL = 0;
    public static final int UPGRADE_TYPE_AUTO = 1;

    public static final int COMP_META_INFO_VERSION = 1;

    private static final long serialVersionUID = -9183556590188529807L;

    /**
     * Cached MD5 of the component id; it can be absent in stored data, in which case getCompIdMd5
     * fills it.
     */
    @SerializedName("compIdMd5")
    private String compIdMd5;

    /**
     * 组件类型
     */
    @SerializedName("type")
    public String type;
    /**
     * 组件的build_no
     */
    @SerializedName("build_no")
    public String buildNumber;

    /**
     * mcm 分组英文名
     */
    @SerializedName("mcm_group_en_name")
    public String mcmGroupEnName = "";

    /**
     * Defaults to UPGRADE_TYPE_UNKNOWN; fromVitaComponent sets UPGRADE_TYPE_AUTO.
     */
    @SerializedName("upgrade_type")
    public int upgradeType = UPGRADE_TYPE_UNKNOWN;

    /**
     * 组件唯一标识
     */
    @SerializedName("uniqueName")
    public String uniqueName;

    /**
     * 组件版本
     */
    @SerializedName("version")
    public String version;

    /**
     * 组件标记
     */
    @SerializedName("tags")
    @NonNull
    public List<String> tags = new ArrayList<>();

    /**
     * 组件目录的 schema
     */
    @SerializedName("dir_schemas")
    @Nullable
    public List<String> schemas;

    /**
     * 组件对应的文件夹名
     */
    @SerializedName("dirName")
    public String dirName;

    /**
     * 是否使用新目录
     */
    @SerializedName("use_new_dir")
    public boolean useNewDir = false;
    /**
     * 组件内 so 是否需要 flat 化
     */
    @SerializedName("flat_so")
    public boolean flatSo;

    /**
     * 组件文件目录的绝对路径
     */
    @SerializedName("abs_files_dir")
    @Nullable
    private String absFilesDir;

    /**
     * 安装时间
     */
    @SerializedName("install_time")
    private long installTime;

    /**
     * 组件私有化属性
     */
    public String privateProperties;

    /**
     * 是否进行文件级 patch
     */
    public boolean isFileSeparatePatching = false;

    /**
     * 是否使用了文件级 patch
     */
    public boolean isUsedFileSeparatePatch = false;

    @Nullable
    public static LocalComponentInfo copyLocalComponentInfo(LocalComponentInfo info) {
        // Copies by turning the object into JSON and back, which gives a separate instance; if
        // parsing yields null, null is returned.
        LocalComponentInfo copyInfo = JsonUtils2.fromJson(JsonUtils2.toJson(info), LocalComponentInfo.class);
        if (copyInfo != null) {
            // These three fields have no SerializedName key, so they are assigned straight from
            // the source, making the copy match it whatever the JSON mapping does with them.
            copyInfo.privateProperties = info.privateProperties;
            copyInfo.isFileSeparatePatching = info.isFileSeparatePatching;
            copyInfo.isUsedFileSeparatePatch = info.isUsedFileSeparatePatch;
        }
        return copyInfo;
    }

    public static LocalComponentInfo fromVitaComponent(IVitaComponent component) {
        LocalComponentInfo info = new LocalComponentInfo();
        info.uniqueName = component.uniqueName();
        info.compIdMd5 = Md5Util.md5(component.uniqueName());
        info.dirName = component.dirName();
        info.version = component.version();
        info.type = component.type();
        info.buildNumber = component.buildNumber();

        // Components built this way are always marked as automatic upgrades.
        info.upgradeType = LocalComponentInfo.UPGRADE_TYPE_AUTO;

        List<String> tags = component.tags();
        // A null tag list from the component leaves the default empty list, so tags stays
        // non-null; schemas, by contrast, is copied even when null.
        if (tags != null) {
            info.tags = tags;
        }

        info.schemas = component.dirSchemas();
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalComponentInfo that = (LocalComponentInfo) o;
        return Objects.equals(uniqueName, that.uniqueName);
    }

    public String getCompIdMd5() {
        // Computed lazily from the component id when absent or empty, then cached so later calls
        // reuse it. If the id changes afterwards, the cached hash is not refreshed.
        if (StringUtils2.isEmpty(compIdMd5)) {
            compIdMd5 = Md5Util.md5(getCompId());
        }
        return compIdMd5;
    }

    @Nullable
    public String getAbsFilesDir() {
        return absFilesDir;
    }

    @NonNull
    public String getCompId() {
        return uniqueName;
    }

    @NonNull
    public String getCompVersion() {
        return version;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Override
    public int hashCode() {
        // Hashes only uniqueName, the same key equals uses. A null name hashes to zero.
        return uniqueName != null ? uniqueName.hashCode() : 0;
    }

    public void setAbsFilesDir(@Nullable String absFilesDir) {
        this.absFilesDir = absFilesDir;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    @Override
    public String toString() {
        // Leaves out type, tags and paths; only the name, version, folder and new-directory flag
        // appear.
        return uniqueName + ":" + version + " dir: " + dirName + " useNewDir: " + useNewDir;
    }
}
