/*
 * Declares callbacks for timed events, load events and error codes, with NO_OP as a shared
 * implementation whose methods all do nothing.
 */
package app.valvono;

import androidx.annotation.Nullable;

import app.imageinfo.ImageInfo2;

public interface MonitorCallback {
    void onTimedEvent(String eventName, long loadId, @Nullable ImageInfo2 imageInfo2, int eventCode);

    void onLoadEvent(long loadId, @Nullable ImageInfo2 imageInfo2, int eventCode);

    void onErrorCode(int errorCode);

    /**
     * Usable wherever a callback is required but no reporting is wanted.
     */
    MonitorCallback NO_OP = new MonitorCallback() {
        @Override
        public void onTimedEvent(String eventName, long loadId, @Nullable ImageInfo2 imageInfo2, int errorCode) {
        }

        @Override
        public void onLoadEvent(long loadId, @Nullable ImageInfo2 imageInfo2, int eventCode) {
        }

        @Override
        public void onErrorCode(int errorCode) {
        }
    };
}
