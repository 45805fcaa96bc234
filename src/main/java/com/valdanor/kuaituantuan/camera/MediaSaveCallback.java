/*
 * Callback that receives the outcome of a media save as a Uri plus a success flag.
 */
package com.valdanor.kuaituantuan.camera;

import android.net.Uri;

public interface MediaSaveCallback {

    void onMediaSaved(Uri uri, boolean isSuccess);

}
