package app.tag;

import androidx.annotation.Nullable;

import callinfo.CallRecord;
import okhttp3.Call;

/**
 * The call record that a request carries as its CallRecord tag, and the DNS trace inside it.
 */
public final class RequestTags {

    private RequestTags() {
    }

    @Nullable
    public static CallRecord getRequestConfig(@Nullable Call call) {
        return call == null ? null : call.request().tag(CallRecord.class);
    }

    @Nullable
    public static CallRecord.DnsTrace getRequestConfigBuilder(@Nullable Call call) {
        CallRecord record = getRequestConfig(call);
        return record == null ? null : record.dnsTrace;
    }
}
