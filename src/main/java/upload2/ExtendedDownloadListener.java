/*
 * Same callback shape as DownloadListener2, but typed for ImageUploadTask, and the finish carries
 * an optional parsed ImageUploadResponse instead of a string.
 */
package upload2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import upload.ImageUploadResponse;
import upload.ImageUploadTask;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract interface ExtendedDownloadListener {

    void onStart(@NonNull ImageUploadTask task);

    void onProgressChange(long current, long total, @NonNull ImageUploadTask task);

    void onFinish(int result, @NonNull String msg,@NonNull ImageUploadTask task, @Nullable ImageUploadResponse uploadResponse);
}
