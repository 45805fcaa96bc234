/*
 * Contract for a cancellable, blocking CDN download that exposes monitoring stats, a reporting
 * hook and a client reset, together with the Attempt record that describes a single try.
 */
package cdn;

import androidx.annotation.NonNull;

import app.cdn2.CdnOptions;
import app.cdn.monitor.CdnMonitorParams;
import app.cdn.monitor.FetchDetail;

public interface FetchTask {
    /**
     * 此方法会block当前线程。
     */
    byte[] fetchBytes() throws Exception;

    /**
     * 获取最新的统计信息
     *
     * @return {@link CdnMonitorParams}
     */
    CdnMonitorParams getStats();

    void report(@NonNull DataCallback callback);

    void cleanUp();

    void cancel();

    /**
     * Mutable record for one try. DataFetchTask fills attemptIndex, url (a host), headers,
     * startTime, statusCode and error; on success it sets statusCode to 200 and clears error.
     */
    class Attempt {

        public int attemptIndex;
        public int statusCode;
        public String url;
        public String hostName;
        public CdnOptions headers;
        public FetchDetail netInfo;
        public Exception error;
        public String extra;
        public boolean skipped;
        public long startTime;
        public long elapsed;

        public int getStatusCode() {
            return statusCode;
        }

        public Exception getError() {
            return error;
        }

        public String getHostName() {
            return hostName;
        }

        public String getUrl() {
            return url;
        }

        public FetchDetail getNetInfo() {
            return netInfo;
        }

        public CdnOptions getHeaders() {
            return headers;
        }

        public long getElapsed() {
            return elapsed;
        }

        public int getAttemptIndex() {
            return attemptIndex;
        }

        public String getExtra() {
            return extra;
        }

        public void setNetInfo(FetchDetail netInfo) {
            this.netInfo = netInfo;
        }
    }
}
