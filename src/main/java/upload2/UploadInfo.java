/*
 * Declares the file path, token and business name of an upload, each marked non-null.
 */
package upload2;

import androidx.annotation.NonNull;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract interface UploadInfo {
    @NonNull
    String getFilePath();

    @NonNull
    String getToken();

    @NonNull
    String getBizName();
}
