/*
 * Describes one package candidate sent in a CDN check request, with the Gson names setting the
 * JSON keys. The three factories copy the component id, deploy id, build number and security level
 * from a RemoteComponentInfo and record the caller's upgrade level. They differ only in the diff
 * flag, the compression type, and whether a local build number is attached. Each factory asks
 * ABUtils about zip diff support when it runs, so the diff algorithm reflects that answer when the
 * entry is built, not when it is sent.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.cdn;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.ABUtils;

import java.io.Serializable;

@Keep
public class CDNCheckCompInfo implements Serializable {
  /**
   * CDNCheckHelper passes 0 (LEVEL_0) for a manual check and 1 (LEVEL_1) for an automatic one.
   */
  public interface UpgradeLevel
  {
    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
  }

  /**
   * Set to 0 by the two br factories and to 2 by buildFull7z; the helper later treats a refused
   * result carrying 0 as a br package.
   */
  @SerializedName("compress_type")
  public int compressType = 0;

  /**
   * All three factories set this to 1 when ABUtils reports zip diff support at construction time,
   * and to 0 otherwise.
   */
  @SerializedName("diff_algorithm")
  public int diffAlgorithm = 0;

  @SerializedName("diff")
  public boolean diff = false;

  @SerializedName("component_id")
  @Nullable
  public String uniqueName;

  @SerializedName("deploy_id")
  public long deployId;

  @SerializedName("build_no")
  @Nullable
  public String buildNo;

  /**
   * Only buildDiffBr fills this, and only when a component store exists and holds local info for
   * this id; otherwise it stays null.
   */
  @SerializedName("old_build_no")
  @Nullable
  public String oldBuildNo;

  @SerializedName("security_level")
  public int securityLevel;

  @SerializedName("upgrade_level")
  public int upgradeLevel;

  public static @NonNull CDNCheckCompInfo buildFullBr(RemoteComponentInfo info, int upgradeLevel) {
    CDNCheckCompInfo cdnCheckCompInfo = new CDNCheckCompInfo();
    cdnCheckCompInfo.diff = false;
    cdnCheckCompInfo.compressType = 0;
    cdnCheckCompInfo.uniqueName = info.uniqueName;
    cdnCheckCompInfo.deployId = info.deployId;
    cdnCheckCompInfo.buildNo = info.buildNumber;
    cdnCheckCompInfo.diffAlgorithm = ABUtils.isSupportZipDiff() ? 1 : 0;
    cdnCheckCompInfo.securityLevel = info.securityLevel;
    cdnCheckCompInfo.upgradeLevel = upgradeLevel;
    return cdnCheckCompInfo;
  }

  public static @NonNull CDNCheckCompInfo buildFull7z(RemoteComponentInfo info, int upgradeLevel) {
    CDNCheckCompInfo cdnCheckCompInfo = new CDNCheckCompInfo();
    cdnCheckCompInfo.diff = false;
    cdnCheckCompInfo.compressType = 2;
    cdnCheckCompInfo.uniqueName = info.uniqueName;
    cdnCheckCompInfo.deployId = info.deployId;
    cdnCheckCompInfo.buildNo = info.buildNumber;
    cdnCheckCompInfo.diffAlgorithm = ABUtils.isSupportZipDiff() ? 1 : 0;
    cdnCheckCompInfo.securityLevel = info.securityLevel;
    cdnCheckCompInfo.upgradeLevel = upgradeLevel;
    return cdnCheckCompInfo;
  }

  public static @NonNull CDNCheckCompInfo buildDiffBr(RemoteComponentInfo info, int upgradeLevel) {
    CDNCheckCompInfo cdnCheckCompInfo = new CDNCheckCompInfo();
    cdnCheckCompInfo.diff = true;
    cdnCheckCompInfo.compressType = 0;
    cdnCheckCompInfo.uniqueName = info.uniqueName;
    cdnCheckCompInfo.deployId = info.deployId;
    cdnCheckCompInfo.buildNo = info.buildNumber;
    cdnCheckCompInfo.diffAlgorithm = ABUtils.isSupportZipDiff() ? 1 : 0;
    cdnCheckCompInfo.securityLevel = info.securityLevel;
    cdnCheckCompInfo.upgradeLevel = upgradeLevel;

    VitaComponentStore vitaComponentStore = VitaContext.getVitaFileManager();
    // With no store the entry is still returned and still marked as a diff request, but without
    // oldBuildNo.
    if (vitaComponentStore == null) {
      return cdnCheckCompInfo;
    }

    // The diff is built against the locally installed build, if any
    LocalComponentInfo compInfo = vitaComponentStore.getCompInfo(cdnCheckCompInfo.uniqueName);
    if (compInfo != null) {
      cdnCheckCompInfo.oldBuildNo = compInfo.buildNumber;
    }
    return cdnCheckCompInfo;
  }
}
