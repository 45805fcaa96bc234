/*
 * Describes one component as the client reports it to the server in an update request: its name,
 * installed version and build, private properties, optional business types and whether flat so
 * diffs apply. Static factories build it from a local installed record, an index entry, an offline
 * index entry, a bare name, or a name plus version, and the collection factories map many local
 * records at once. Instances move through Gson, Parcel and Java serialization.
 */
package com.valdanor.pinduoduo.arch.vita.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.arch.vita.fs.index.IndexComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpdateComp implements Parcelable, Serializable {
  private static final long serialVersionUID = -3671266792271756099L;

  @SerializedName("cpnt_id")
  @NonNull
  public String name;

  @Nullable
  @SerializedName("version")
  public String currentVersion;

  @Nullable
  @SerializedName("build_no")
  public String buildNumber;

  @Nullable
  @SerializedName("private_properties")
  public String privateProperties;

  @Nullable
  @SerializedName("bizTypes")
  public List<String> bizTypes;

  @SerializedName("flat_so_diff")
  public boolean flatSoDiff;

  /**
   * Stores the arguments as given without any checks; only name is annotated non-null.
   */
  public UpdateComp(@NonNull String name, @Nullable String currentVersion, @Nullable String buildNumber, @Nullable String privateProperties, @Nullable List<String> bizTypes, boolean flatSoDiff) {
    this.name = name;
    this.currentVersion = currentVersion;
    this.buildNumber = buildNumber;
    this.privateProperties = privateProperties;
    this.bizTypes = bizTypes;
    this.flatSoDiff = flatSoDiff;
  }

  /**
   * bizTypes is null here, and flatSoDiff copies the local flatSo flag.
   */
  public static UpdateComp fromLocalComp(@NonNull LocalComponentInfo info) {
    return new UpdateComp(info.uniqueName, info.version, info.buildNumber, info.privateProperties, null, info.flatSo);
  }

  /**
   * Same as fromLocalComp, except flatSoDiff is also true when the local record has a non-empty
   * absolute files directory. For example, flatSo false with a files directory set still gives
   * true.
   */
  public static UpdateComp fromLocalCompForSoDiff(@NonNull LocalComponentInfo info) {
    return new UpdateComp(info.uniqueName, info.version, info.buildNumber, info.privateProperties, null, info.flatSo || !TextUtils.isEmpty(info.getAbsFilesDir()));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Field order must match the Parcel constructor exactly, because values are read back by
   * position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.currentVersion);
    dest.writeString(this.buildNumber);
    dest.writeString(this.privateProperties);
    dest.writeStringList(this.bizTypes);
    dest.writeByte(this.flatSoDiff ? (byte) 1 : (byte) 0);
  }

  /**
   * Returns a new list with one entry per non-null record and skips nulls; a null or empty
   * collection yields a fresh empty list rather than null.
   */
  public static List<UpdateComp> fromLocalComp(Collection<LocalComponentInfo> localComponentInfos) {
    if (localComponentInfos != null && localComponentInfos.size() > 0) {
      List<UpdateComp> result = new ArrayList<>();
      for (LocalComponentInfo localComponentInfo : localComponentInfos) {
        if (localComponentInfo != null) {
          result.add(fromLocalComp(localComponentInfo));
        }
      }
      return result;
    }

    return new ArrayList<>(0);
  }

  /**
   * Same as the collection form of fromLocalComp, but applies the so-diff rule to each record.
   */
  public static List<UpdateComp> fromLocalCompForSoDiff(Collection<LocalComponentInfo> localComponentInfos) {
    if (localComponentInfos != null && localComponentInfos.size() > 0) {
      List<UpdateComp> result = new ArrayList<>();
      for (LocalComponentInfo localComponentInfo : localComponentInfos) {
        if (localComponentInfo != null) {
          result.add(fromLocalCompForSoDiff(localComponentInfo));
        }
      }
      return result;
    }

    return new ArrayList<>(0);
  }

  public UpdateComp(Parcel in) {
    this.name = in.readString();
    this.currentVersion = in.readString();
    this.buildNumber = in.readString();
    this.privateProperties = in.readString();
    this.bizTypes = in.createStringArrayList();
    this.flatSoDiff = in.readByte() != 0;
  }

  public static final Creator<UpdateComp> CREATOR = new Creator<UpdateComp>() {
    @Override
    public UpdateComp createFromParcel(Parcel source) {
      return new UpdateComp(source);
    }

    @Override
    public UpdateComp[] newArray(int size) {
      return new UpdateComp[size];
    }
  };

  /**
   * Builds an entry with only a name and version; build number, private properties and bizTypes
   * stay null.
   */
  public static UpdateComp fromFakeComp(@NonNull String componentName, @NonNull String version) {
    return new UpdateComp(componentName, version, null, null, null, false);
  }

  /**
   * Uses the index key as the name and sends no private properties, with flatSoDiff false.
   */
  public static UpdateComp fromIndexComp(@NonNull IndexComponent indexComponent) {
    return new UpdateComp(indexComponent.getCompKey(), indexComponent.getVersion(), indexComponent.getBuildNo(), null, null, false);
  }

  public static UpdateComp fromOfflineIndexComp(@NonNull String name, @NonNull String version, String buildNo) {
    return new UpdateComp(name, version, buildNo, null, null, false);
  }

  /**
   * Sends only the name; version and build number are null.
   */
  public static UpdateComp fromOnlyName(@NonNull String componentName) {
    return new UpdateComp(componentName, null, null, null, null, false);
  }

  @NonNull
  @Override
  public String toString() {
    return name + ":" + currentVersion;
  }
}
