/*
 * Contract for resolving a host name into an HTTP DNS result within a timeout, or null.
 */
package httpdns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.basekit.http.dns.model.HttpDnsPack;

public interface DnsResolver {
    @Nullable
    HttpDnsPack resolve(@NonNull String host, int type, long timeout);
}
