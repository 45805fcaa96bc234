package callinfo;

import java.util.List;
import java.util.Map;

/**
 * The trace of one network call, carried as a tag of its request: ids, switches, timestamps
 * (milliseconds) and the result, plus the DNS trace and the multi-active routing that the DNS step
 * reads.
 */
public class CallRecord {
    public String traceId;
    public boolean customTraceId;
    public boolean logEnabled;
    public long timeoutMillis;
    public boolean recordEnabled;
    public boolean reportEnabled;
    public String eventKey;

    public long startTime;
    public long recordStartTime;
    public long endTime;
    public long resultTime;
    public long resultMarkTime;
    public long recordResultTime;
    public int resultCode;
    public int recordResultCode;
    public String resultMessage;
    public String recordResultMessage;
    public long parseCost;

    public long mainStartTime;
    public long mainEndTime;
    public long fastWebEndTime;
    public long callbackTime;
    public long callEndTime;
    public boolean callEnded;

    public Map<String, String> extraInfo;
    public MultiActiveInfo multiActiveInfo;
    public final DnsTrace dnsTrace = new DnsTrace();

    /**
     * What the DNS step found for this call.
     */
    public static class DnsTrace {
        public String dnsQueryId;
        public String dnsType;
    }

    /**
     * Routing of a call to one data centre of several.
     */
    public static class MultiActiveInfo {
        public String shardGroup;
        public String shardKey;
        public String shardValue;
        public String bizUnit;
        public List<String> preLoadBizList;
        public List<String> preLoadBizListExt;
    }
}
