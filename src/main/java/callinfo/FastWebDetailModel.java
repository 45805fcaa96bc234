package callinfo;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Timings (milliseconds) and outcome of one fast-web call, kept as a tag of its request and
 * reported when the call ends.
 */
public class FastWebDetailModel {
    public String scheme;
    public String host;
    public String path;

    public long startTime;
    public long endTime;
    public long totalEnd;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long connectEnd;
    public long tcpEnd;
    public long sslStart;
    public long sslEnd;
    public long sendStart;
    public long sendEnd;
    public long headerSendStart;
    public long headerSendEnd;
    public long sendBodyEnd;
    public long readHeaderStart;
    public long recvStart;
    public long recvEnd;
    public long multiActiveStart;
    public long multiActiveEnd;
    public long backupRetryEnd;
    public long procDuration;

    public int statusCode;
    public int responseCode;
    public int pquicErrorCode;
    public String errorMessage;

    public boolean delivered;
    public AtomicBoolean handled = new AtomicBoolean(false);
    public boolean validReport;
    public boolean respFromQuic;
    public boolean hasDnsProcess;
    public boolean backupRetry;
    public AtomicBoolean backupFlag = new AtomicBoolean(false);
    public boolean backupCall;
    public boolean multiActiveSuccess;
    public boolean multiActiveFuncEnabled;
    public boolean multiActiveConfigEnabled;
    public String multiActiveRedirectHost;

    public Map<String, String> extraFields;
    public Map<String, Long> extraValues;

    @Override
    public String toString() {
        return "FastWebDetailModel{" + scheme + "://" + host + path + ", status=" + statusCode
                + ", start=" + startTime + ", end=" + endTime + ", error=" + errorMessage + "}";
    }
}
