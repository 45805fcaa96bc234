/*
 * Declares callbacks for an UploadTask transfer: start, progress as current and total, and finish
 * with a result code, message and optional raw response.
 */
package upload2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import upload.UploadTask;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract interface DownloadListener2 {

    void onStart(@NonNull UploadTask task);

    void onProgressChange(long current, long total, @NonNull UploadTask task);

    void onFinish(int result, @NonNull String msg,@NonNull UploadTask task, @Nullable String uploadResponse);
}
