/*
 * Records one OkHttp call's phase timings, addresses, protocol and response metadata into the
 * single FetchDetail held in trace. OkHttp invokes the callbacks in call order, and most phases
 * pair a start callback, which stamps a setXxxStart with TimeUtil.elapsedRealtimeNanos, with an
 * end callback that passes a later stamp to the matching updateXxx. The domain stored by dnsStart
 * and the last address stored by connectStart together key HostFailureCounter, which connectFailed
 * increments and connectEnd resets. Every callback writes to the same trace, so an instance holds
 * data for one call only; a listener shared by several calls would have their values overwrite one
 * another.
 */
package app.cdn.monitor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cdn3.CdnCacheUtil;
import app.cdn3.TimeUtil;
import apm.file.SensitiveApiGuard;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

public class NetworkEventListener extends EventListener {
   /**
    * The one FetchDetail that every callback fills, created with the label "okhttp"; it is also
    * returned by getTrace.
    */
   public final FetchDetail trace = new FetchDetail("okhttp");

    @Override
    public void callEnd(Call call) {
        // In callEnd, a connect error left from an earlier attempt is cleared and recorded
        // through setFirstFailedSecondReuse instead, so the trace does not carry both.
        NetworkEventListener.this.trace.updateCall(TimeUtil.elapsedRealtimeNanos());
        if (NetworkEventListener.this.trace.getConnectError() != null) {
            NetworkEventListener.this.trace.setConnectError(null);
            NetworkEventListener.this.trace.setFirstFailedSecondReuse(true);
        }

        // callEnd and callFailed set cacheHit and callError to opposite states: callEnd sets true with no
        // error, callFailed sets false with the error text.
        NetworkEventListener.this.trace.setCacheHit(true);
        NetworkEventListener.this.trace.setCallError(null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A null exception is stored as the text "null exception", so callError is never null
        // after callFailed runs.
        String error = ioe == null ? "null exception" : ioe.toString();
        NetworkEventListener.this.trace.updateCall(TimeUtil.elapsedRealtimeNanos());
        NetworkEventListener.this.trace.setCallError(error);
        NetworkEventListener.this.trace.setCacheHit(false);
    }

    @Override
    public void callStart(Call call) {
        // setHost receives the full URL text, path and query included, while setPath later
        // receives only the domain name from dnsStart.
        String url = this.callUrl(call);
        NetworkEventListener.this.trace.setHost(url);
        NetworkEventListener.this.trace.setCallStart(TimeUtil.elapsedRealtimeNanos());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        // A null protocol is stored as the text "null protocol", so protocol is never null after a
        // connect callback.
        String protocolStr = protocol == null ? "null protocol" : protocol.toString();
        NetworkEventListener.this.trace.updateConnect(TimeUtil.elapsedRealtimeNanos());
        // Clearing the error here means a failed route followed by a successful one leaves no
        // error for callEnd to see. The error survives only when the call finishes without a later
        // connectEnd, for example on a connection obtained with no new connect, and callEnd then
        // turns it into firstFailedSecondReuse.
        NetworkEventListener.this.trace.setConnectError(null);
        NetworkEventListener.this.trace.setProtocol(protocolStr);
        // Resets the failure count for the domain from dnsStart and the address from connectStart,
        // the same key connectFailed increments.
        HostFailureCounter.resetCounter(NetworkEventListener.this.trace.getPath(), NetworkEventListener.this.trace.getLastRemoteIp());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        String error = ioe == null ? "null exception" : ioe.toString();
        String protocolStr = protocol == null ? "null protocol" : protocol.toString();
        NetworkEventListener.this.trace.updateConnect(TimeUtil.elapsedRealtimeNanos());
        NetworkEventListener.this.trace.setConnectError(error);
        NetworkEventListener.this.trace.setProtocol(protocolStr);
        // Each failed route attempt adds one to the count for this domain and address, so three
        // failed routes to one address give three increments unless a connectEnd resets it.
        HostFailureCounter.incrementCounter(NetworkEventListener.this.trace.getPath(), NetworkEventListener.this.trace.getLastRemoteIp());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        int port = inetSocketAddress.getPort();
        // setLastRemoteIp keeps only the address of the latest attempt, while addRemoteIp is
        // called for every attempt as well.
        String ip = SensitiveApiGuard.getHostAddress(inetSocketAddress.getAddress());
        this.trace.setConnectStart(TimeUtil.elapsedRealtimeNanos());
        // This flag records that connectStart ran. connectionAcquired stores its inverse as reuseConn, so a
        // call that reaches connectionAcquired without connectStart counts as reused.
        this.trace.setFromCache(true);
        this.trace.setPort(port);
        this.trace.setLastRemoteIp(ip);
        this.trace.addRemoteIp(ip);
        // Stores the Proxy.Type enum name, such as DIRECT, HTTP or SOCKS.
        this.trace.setProxy(proxy.type().name());
    }

    @Override
    public void connectionAcquired(Call call, Connection route) {
        // The guards stop at the first missing piece: a route with a socket address but no
        // InetAddress still records the port, but skips the IP, reuse flag and protocol.
        if (route != null && route.route() != null) {
            InetSocketAddress inetSocketAddress = route.route().socketAddress();
            if (inetSocketAddress != null) {
                int port = inetSocketAddress.getPort();
                this.trace.setPort(port);
                InetAddress inetAddress = inetSocketAddress.getAddress();
                if (inetAddress != null) {
                    String ip = SensitiveApiGuard.getHostAddress(inetAddress);
                    this.trace.setLastRemoteIp(ip);
                    this.trace.addRemoteIp(ip);
                    this.trace.setReuseConn(!this.trace.isFromCache());
                    this.trace.setProtocol(route.protocol() == null ? "null protocol" : route.protocol().toString());
                }
            }

        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        this.trace.updateDns(TimeUtil.elapsedRealtimeNanos());
        // A null or empty list leaves the stored DNS addresses unchanged, and so does a list whose
        // addresses all give empty text, because setDnsIps runs only when at least one address is
        // kept.
        if (inetAddressList != null && inetAddressList.size() > 0) {
            List<String> dnsIps = new ArrayList<>();

            for (InetAddress inetAddress : inetAddressList) {
                String ip = SensitiveApiGuard.getHostAddress(inetAddress);
                if (!TextUtils.isEmpty(ip)) {
                    dnsIps.add(ip);
                }
            }

            if (dnsIps.size() > 0) {
                this.trace.setDnsIps(dnsIps);
            }

        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        this.trace.setDnsStart(TimeUtil.elapsedRealtimeNanos());
        // The domain stored here is the key for HostFailureCounter and for choosing the cache
        // header in responseHeadersEnd.
        this.trace.setPath(domainName);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        this.trace.setSize(byteCount);
        this.trace.updateReceive(TimeUtil.elapsedRealtimeNanos());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Measured against the stamp from responseHeadersStart, so this span covers waiting for
        // and reading the response headers.
        this.trace.updateLatency(TimeUtil.elapsedRealtimeNanos());
        this.trace.setCode(response.code());
        // The status line's reason phrase is what gets stored as cacheHost.
        this.trace.setCacheHost(response.message());
        this.trace.setCdnIp(response.header("cdn-ip"));
        this.trace.setCdnUserIp(response.header("cdn-user-ip"));
        // The header name depends on the domain through CdnCacheUtil.getCacheKeyHeader; when the
        // response lacks that header, response.header gives null and that null is stored.
        this.trace.setCacheStatus(response.header(CdnCacheUtil.getCacheKeyHeader(this.trace.getPath())));
    }

    @Override
    public void responseHeadersStart(Call call) {
        this.trace.setLatencyStart(TimeUtil.elapsedRealtimeNanos());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        this.trace.updateSecureConnect(TimeUtil.elapsedRealtimeNanos());
    }

    @Override
    public void secureConnectStart(Call call) {
        this.trace.setSecureConnectStart(TimeUtil.elapsedRealtimeNanos());
    }

    @Override
    public void requestHeadersStart(Call call) {
        // Closes the dispatch span; no dispatch start is set in this class.
        this.trace.updateDispatch(TimeUtil.elapsedRealtimeNanos());
    }

    @Override
    public void responseBodyStart(Call call) {
        this.trace.setReceiveStart(TimeUtil.elapsedRealtimeNanos());
    }

    public final String callUrl(Call call) {
        // A null call gives an empty string rather than throwing.
        return call != null ? call.request().url().toString() : "";
    }

    public FetchDetail getTrace() {
        return this.trace;
    }
}
