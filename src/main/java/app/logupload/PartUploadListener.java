/*
 * Listener for the part upload of the zipped logs, built by ZipUploadCallback. When the part
 * upload delivers a response, it moves on to completing the upload without inspecting that
 * response. It uses the signature, uuid and caller callback held by its ZipUploadCallback. On an
 * exception it reports a fixed failure message, and it logs progress values only when they change.
 */
package app.logupload;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.xlog.model.UploadPartResponse;

public class PartUploadListener implements ApiEventListener<UploadPartResponse> {
        public final ZipUploadCallback outer;
        public int lastProgress;

        public PartUploadListener(ZipUploadCallback callback) {
            this.outer = callback;
            lastProgress = 0;
        }

        @Override
        public void onDataReceived(UploadPartResponse arg) {
            Log.i("LogUploaderV2", "UploadPartResponse:" + arg);
            LogUploader.completeUpload(outer.signature, outer.uuid, outer.callback);
        }

        @Override
        public void onException(int errorCode, String reason) {
            Log.e("LogUploaderV2", "code:%d, reason:%s", errorCode, reason);
            if (null != outer.callback) {
                outer.callback.onFailed("uploadPart failed.");
            }
        }

        @Override
        public void onProgress(Object tag, int progress) {
            if (lastProgress != progress) {
                Log.d("LogUploaderV2", "uploadPart:" + progress);
                lastProgress = progress;
            }
        }
    }
