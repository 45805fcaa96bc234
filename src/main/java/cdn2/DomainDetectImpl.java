/*
 * Probes a detection URL with a blocking QuickCall request and accepts it only when the response
 * body equals "acme", ignoring case. A null response is logged as a warning with the elapsed time,
 * an exception is logged as an error, and both count as failure.
 */
package cdn2;

import androidx.annotation.NonNull;

import app.cdn2.CdnUrlFilter;
import app.cdn3.TimeUtil;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

public class DomainDetectImpl implements CdnUrlFilter {
    private static final String TAG = "Cdn.DomainDetectImpl";

    @Override
    public boolean accept(@NonNull String detectUrl) {
        try {
            long start = TimeUtil.elapsedRealtimeNanos();
            QuickCall.Builder builder = QuickCall.newBuilder(detectUrl);
            // Bounds each probe at 15000 ms.
            builder.timeout(15000L);
            HttpResponse<String> res = builder.build().execute3(String.class);
            // A non-null response with a null body still reaches the body check, where
            // equalsIgnoreCase(null) is false.
            if (res == null) {
                Logger.w(TAG, "detect response null, cost:%d, detectUrl:%s", TimeUtil.elapsedMillisSince(start), detectUrl);
                return false;
            }

            // 响应内容与约定标记一致才视为拨测成功
            return "acme".equalsIgnoreCase(res.getBody());
        } catch (Exception e) {
            Logger.e(TAG, "DomainDetectImpl#detect exception, detectUrl:%s, e:%s", detectUrl, e.toString());
            return false;
        }
    }
}
