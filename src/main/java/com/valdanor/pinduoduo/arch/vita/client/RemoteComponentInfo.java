/*
 * Describes one downloadable component as the server returns it, with JSON keys mapped through
 * Gson annotations, and carries it across processes through Parcel or Java serialization. Download
 * locations come in three formats (brotli, 7z, zip). Each format has a full package and a diff,
 * and each of those has a signature. Callers read them only through the lazily built pair getters.
 * assembleV3Info and the deprecate methods rewrite URL fields, so they must run before the first
 * call to the matching getter, because each pair is cached on first read and never rebuilt.
 * toLocalComponentInfo turns a record into the local installed form.
 */
package com.valdanor.pinduoduo.arch.vita.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.util.Pair;

public class RemoteComponentInfo implements Parcelable, Serializable {

  private static final long serialVersionUID = 1100137145977990501L;

  /**
   * Base path for component downloads; assembleV3Info uses AES_PATH instead when securityLevel is
   * 1.
   */
  private static final String PATH = "/volantis3-open/component";
  private static final String AES_PATH = "/volantis3-open/aes/component";

  @SerializedName("id")
  public long id;

  @SerializedName("cpnt_id")
  @NonNull
  public String uniqueName = "";

  @SerializedName("build_no")
  @Nullable
  public String buildNumber;

  @SerializedName("cpnt_sort")
  public int sort;

  @SerializedName("sort_seq")
  public int sortSeq;

  @SerializedName("version")
  @Nullable
  public String version;

  @SerializedName("dir_name")
  @Nullable
  public String dirName;

  @SerializedName("type")
  @Nullable
  public String type;

  @SerializedName("private_properties")
  @Nullable
  public String privateProperties;

  @SerializedName("auto_upgrade")
  public boolean autoUpgrade = true;

  @SerializedName("background_download")
  public boolean backgroundDownload = false;

  @SerializedName("security_level")
  public int securityLevel;

  @SerializedName("mcm_group_en_name")
  @NonNull
  public String mcmGroupEnName = "";

  @SerializedName("deploy_id")
  public long deployId;

  @SerializedName("security_key")
  @Nullable
  public String securityKey;

  @SerializedName("diff_flag")
  public boolean supportDiff;

  @SerializedName("offline")
  public boolean offlineFlag = false;

  @SerializedName("release_stage")
  public int releaseStage;

  @SerializedName("dir_schemas")
  @Nullable
  public List<String> schemas;

  @SerializedName("tags")
  @NonNull
  public List<String> tags = new ArrayList<>();

  @SerializedName("flat_so")
  public boolean flatSo;

  /**
   * The URL and signature fields are private and start as empty strings; callers reach them only
   * as cached (url, sign) pairs.
   */
  @SerializedName("url_sevenz")
  @Nullable
  private String z7FullUrl = "";

  @SerializedName("sevenz_diff_url")
  @Nullable
  private String z7DiffUrl = "";

  @SerializedName("url")
  @Nullable
  private String zipFullUrl = "";

  @SerializedName("zip_diff_url")
  @Nullable
  private String zipDiffUrl = "";

  @SerializedName("url_brotli")
  @Nullable
  private String brotliFullUrl = "";

  @SerializedName("brotli_diff_url")
  @Nullable
  private String brotliDiffUrl = "";

  @SerializedName("release_status")
  public int releaseStatus = 2;

  @SerializedName("signkey")
  @Nullable
  private String zipFullSign = "";

  @SerializedName("signkey_sevenz")
  @Nullable
  private String z7FullSign = "";

  @SerializedName("signkey_brotli")
  @Nullable
  private String brotliFullSign = "";

  @SerializedName("zip_diff_signkey")
  @Nullable
  private String zipDiffSign = "";

  @SerializedName("sevenz_diff_signkey")
  @Nullable
  private String z7DiffSign = "";

  @SerializedName("brotli_diff_signkey")
  @Nullable
  private String brotliDiffSign = "";

  /**
   * Set to true only by assembleV3Info; writeToParcel does not carry it, so a parcelled copy reads
   * false.
   */
  public boolean isV3Comp = false;

  /**
   * Copies the descriptive fields into a new local record and stamps the install time with the
   * current clock. autoUpgrade becomes upgradeType 1, and 0 otherwise. The schemas and tags lists
   * are assigned by reference, so the local record shares them with this object.
   */
  public static LocalComponentInfo toLocalComponentInfo(RemoteComponentInfo componentInfo) {
    LocalComponentInfo localComponentInfo = new LocalComponentInfo();
    localComponentInfo.uniqueName = componentInfo.uniqueName;
    localComponentInfo.dirName = componentInfo.dirName;
    localComponentInfo.version = componentInfo.version;
    localComponentInfo.type = componentInfo.type;
    localComponentInfo.buildNumber = componentInfo.buildNumber;
    localComponentInfo.privateProperties = componentInfo.privateProperties;
    localComponentInfo.upgradeType = componentInfo.autoUpgrade ? 1 : 0;
    localComponentInfo.mcmGroupEnName = componentInfo.mcmGroupEnName;
    localComponentInfo.schemas = componentInfo.schemas;
    localComponentInfo.tags = componentInfo.tags;
    localComponentInfo.setInstallTime(System.currentTimeMillis());
    localComponentInfo.flatSo = componentInfo.flatSo;
    return localComponentInfo;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Derives the V3 download URLs from the host, security level, build number and name instead of
   * taking them from the response. Example: host H, securityLevel 0, buildNumber 12, uniqueName
   * a.b gives the brotli full URL H/volantis3-open/component/12/a.b.br, and the same path ending
   * in .7z and .zip for the others.
   */
  public void assembleV3Info() {
    isV3Comp = true;
    String host = VitaContext.getVitaProvider().provideV3ComponentDownloadHost();
    String path = securityLevel == 1 ? AES_PATH : PATH;
    String url = host + path;
    this.brotliFullUrl = url + String.format("/%s/%s.%s", buildNumber, uniqueName, "br");
    this.z7FullUrl = url + String.format("/%s/%s.%s", buildNumber, uniqueName, "7z");
    this.zipFullUrl = url + String.format("/%s/%s.%s", buildNumber, uniqueName, "zip");

    LocalComponentInfo componentInfo = VitaContext.getVitaFileManager().getCompInfo(uniqueName);
    // A diff is offered only when a component of this name is installed and its build number
    // differs. TextUtils.equals treats two nulls as equal, so a missing build number on both sides
    // gives no diff.
    supportDiff = componentInfo != null && !TextUtils.equals(componentInfo.buildNumber, buildNumber);
    if (supportDiff) {
      // Only the brotli diff URL is built; the 7z and zip diff URLs keep what they held. With
      // local build 10 and remote build 12 the result is url/diff/0/10/12/a.b.br, and an empty
      // local build is written as 0.
      String tagUrl = "/diff/0/%s/%s/%s.%s";
      this.brotliDiffUrl = url + String.format(
          tagUrl,
          TextUtils.isEmpty(componentInfo.buildNumber) ? "0" : componentInfo.buildNumber,
          buildNumber,
          uniqueName,
          "br");
    }
  }

  /**
   * Writes a subset of fields in a fixed order that the Parcel constructor must read back
   * identically. URLs, signatures, schemas, supportDiff, offlineFlag, releaseStatus, isV3Comp and
   * diffType are not written, so a parcelled copy keeps their initial values.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.uniqueName);
    dest.writeString(this.buildNumber);
    dest.writeInt(this.sort);
    dest.writeInt(this.sortSeq);
    dest.writeString(this.version);
    dest.writeString(this.dirName);
    dest.writeString(this.type);
    dest.writeString(this.privateProperties);
    // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
    // as true.
    dest.writeByte(this.autoUpgrade ? (byte) 1 : (byte) 0);
    dest.writeByte(this.backgroundDownload ? (byte) 1 : (byte) 0);
    dest.writeInt(this.securityLevel);
    dest.writeString(this.mcmGroupEnName);
    dest.writeLong(this.deployId);
    dest.writeString(this.securityKey);
    dest.writeInt(this.releaseStage);
    dest.writeStringList(this.tags);
    dest.writeByte(this.flatSo ? (byte) 1 : (byte) 0);
  }

  public RemoteComponentInfo() {
  }

  /**
   * Field initializers run before this body, so the fields it does not read keep their declared
   * defaults, such as empty URL strings and releaseStatus 2.
   */
  public RemoteComponentInfo(Parcel in) {
    this.id = in.readLong();
    this.uniqueName = in.readString();
    this.buildNumber = in.readString();
    this.sort = in.readInt();
    this.sortSeq = in.readInt();
    this.version = in.readString();
    this.dirName = in.readString();
    this.type = in.readString();
    this.privateProperties = in.readString();
    this.autoUpgrade = in.readByte() != 0;
    this.backgroundDownload = in.readByte() != 0;
    this.securityLevel = in.readInt();
    this.mcmGroupEnName = in.readString();
    this.deployId = in.readLong();
    this.securityKey = in.readString();
    this.releaseStage = in.readInt();
    this.tags = in.createStringArrayList();
    this.flatSo = in.readByte() != 0;
  }

  public static final Creator<RemoteComponentInfo> CREATOR = new Creator<RemoteComponentInfo>() {
    @Override
    public RemoteComponentInfo createFromParcel(Parcel source) {
      return new RemoteComponentInfo(source);
    }

    @Override
    public RemoteComponentInfo[] newArray(int size) {
      return new RemoteComponentInfo[size];
    }
  };

  @NonNull
  @Override
  public String toString() {
    return uniqueName + ":" + version;
  }

  /**
   * Clears the brotli full URL; this affects getBrFullPair only if it runs before that pair is
   * first built.
   */
  public void deprecateBrDFull() {
    brotliFullUrl = "";
  }

  public void deprecateBrDiff() {
    brotliDiffUrl = "";
  }

  /**
   * Each pair is created on the first call to its getter and reused afterwards, so later changes
   * to the url or sign fields are not reflected in it.
   */
  @Nullable
  private Pair<String, String> brDiffPair;
  @Nullable
  private Pair<String, String> brFullPair;
  @Nullable
  private Pair<String, String> z7DiffPair;
  @Nullable
  private Pair<String, String> z7FullPair;
  @Nullable
  private Pair<String, String> zipDiffPair;
  @Nullable
  private Pair<String, String> zipFullPair;

  /**
   * Returns (brotliDiffUrl, brotliDiffSign); either element may be empty, or null if the JSON set
   * it so.
   */
  @NonNull
  public Pair<String, String> getBrDiffPair() {
    if (brDiffPair == null) {
      brDiffPair = Pair.create(brotliDiffUrl, brotliDiffSign);
    }

    return brDiffPair;
  }

  @NonNull
  public Pair<String, String> getBrFullPair() {
    if (brFullPair == null) {
      brFullPair = Pair.create(brotliFullUrl, brotliFullSign);
    }

    return brFullPair;
  }

  @NonNull
  public Pair<String, String> getZ7DiffPair() {
    if (z7DiffPair == null) {
      z7DiffPair = Pair.create(z7DiffUrl, z7DiffSign);
    }

    return z7DiffPair;
  }

  @NonNull
  public Pair<String, String> getZ7FullPair() {
    if (z7FullPair == null) {
      z7FullPair = Pair.create(z7FullUrl, z7FullSign);
    }

    return z7FullPair;
  }

  @NonNull
  public Pair<String, String> getZipDiffPair() {
    if (zipDiffPair == null) {
      zipDiffPair = Pair.create(zipDiffUrl, zipDiffSign);
    }

    return zipDiffPair;
  }

  @NonNull
  public Pair<String, String> getZipFullPair() {
    if (zipFullPair == null) {
      zipFullPair = Pair.create(zipFullUrl, zipFullSign);
    }

    return zipFullPair;
  }

  /**
   * Empty by default; no code in this class assigns it, and it is not parcelled.
   */
  @NonNull
  public String diffType = "";

}
