/*
 * Declares the settings that drive an upload: storage location and URL, naming and signing,
 * transfer flags and a retry limit. It also supplies a required UploadInfo, a stats listener and a
 * nullable okhttp3 Dns returned by getResponse.
 */
package upload2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.common.upload.constants.UploadFileConstant;

import okhttp3.Dns;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract interface UploadConfig {
    String getBucket();

    String getRegion();

    String getUploadUrl();

    String getFileName();

    UploadFileConstant.UploadPathEnvironment getEnvironment();

    String getSignature();

    boolean isResumable();

    boolean isCompressed();

    int getMaxRetry();

    @NonNull
    UploadInfo getSpec();

    UploadStatsListener getListener();

    @Nullable
    Dns getResponse();
}
