/*
 * Links the init step to the part upload. On init success it uploads the zip at zipPath with the
 * stored signature through a PartUploadListener. On failure it forwards the message to the
 * caller's callback when one is given.
 */
package app.logupload;

public class ZipUploadCallback implements LogUploader.UploadCallback {

        public final String signature;
        public final String zipPath;
        public final String uuid;
        public final LogUploader.UploadCallback callback;

        public ZipUploadCallback(String signature, String zipPath, String uuid, LogUploader.UploadCallback callback) {
            this.signature = signature;
            this.zipPath = zipPath;
            this.uuid = uuid;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            LogUploader.uploadPartFileAsync(signature, zipPath, new PartUploadListener(this));
        }

        @Override
        public void onFailed(String failedMsg) {
            if (null != callback) {
                callback.onFailed(failedMsg);
            }
        }
    }
