/*
 * Callback that receives an impressed set with a filter tag and supplies optional extra string
 * pairs.
 */
package app.impression;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public interface ImpressionListener {
    void report(Set<String> impressedSet, String filterTag);

    /**
     * @return 可以返回 null
     */
    @Nullable
    Map<String, String> extraInfo();
}
