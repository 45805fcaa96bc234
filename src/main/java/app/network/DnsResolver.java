/*
 * Extends OkHttp's Dns with a lookup that returns a DnsDetail paired with the resolved addresses,
 * optionally given the Call.
 */
package app.network;

import android.util.Pair;

import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dns;

public interface DnsResolver extends Dns {
    Pair<DnsDetail, List<InetAddress>> lookupAll(String domain, @Nullable Call call) throws UnknownHostException;
}
