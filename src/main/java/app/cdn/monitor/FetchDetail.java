/*
 * Records the network timings and connection facts of one fetch made through one network library.
 * Each phase follows the same pattern: a setXStart call stores a start mark, and the matching
 * updateX(now) computes the elapsed value against it through TimeUtil, so the start setter has to
 * be called before the update. connect and secureConnect add each measurement to a running total,
 * while dns, latency, receive, call and dispatch keep only the latest value; dispatch and call
 * both measure from callStart. CdnReporter reads the timings, addresses, protocol, proxy and cache
 * fields when it builds reports.
 */
package app.cdn.monitor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cdn3.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * fetch 响应信息搜集
 */
public class FetchDetail {
    /**
     * fetch: 访问的hostname
     */
    public String host;
    /**
     * fetch: 访问的path
     */
    public String path;
    public int code;
    public int port;
    public long size;
    public long dispatch;
    public long call;
    public long callStart;
    public long latency;
    public long latencyStart;
    public long receive;
    public long receiveStart;
    public long dns;
    public long dnsStart;
    public long connect;
    public long connectStart;
    public long secureConnect;
    public long secureConnectStart;
    public boolean firstFailedSecondReuse = false;
    public boolean reuseConn = false;
    public boolean fromCache = false; // 是否来自缓存
    /**
     * The reporter includes cacheStatus only when this is true and cacheStatus is not null.
     */
    public boolean cacheHit;
    public String callError;
    public String connectError;
    @Nullable
    public String cacheHost;
    @Nullable
    public String cacheStatus;
    @Nullable
    public String cdnIp;
    @Nullable
    public String cdnUserIp;
    @Nullable
    public String protocol;
    public String proxy;
    @Nullable
    public List<String> dnsIps;
    @Nullable
    public List<String> remoteIps; //URL请求可能存在多个远端IP
    /**
     * Set separately from remoteIps, since addRemoteIp does not update it; the reporter uses only
     * this field for the remoteIp, ipType and isReuseConn keys.
     */
    @Nullable
    public String lastRemoteIp;
    /**
     * Fixed at construction; reported as the netLibrary tag and named in failure reports.
     */
    public final String netLibrary;

    public FetchDetail(String name) {
        this.netLibrary = name;
    }

    /**
     * 搜集多个Ip
     */
    public void addRemoteIp(String ipHost) {
        // Null or empty addresses are ignored and duplicates are dropped, so the list holds
        // distinct addresses in first-seen order. The list is created when the first address is
        // accepted.
        if (TextUtils.isEmpty(ipHost)) {
            return;
        }
        if (remoteIps == null) {
            remoteIps = new ArrayList<>();
        }
        if (remoteIps.contains(ipHost)) {
            return;
        }
        remoteIps.add(ipHost);
    }

    public String getDnsIpsText() {
        if (dnsIps == null || dnsIps.size() == 0) {
            return "";
        }
        return dnsIps.toString();
    }

    /**
     * Compact log form that omits optional fields when they are null or empty. The full remote
     * address list appears only when more than one address was collected; otherwise lastRemoteIp
     * is shown.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("netLibrary:").append(netLibrary);
        if (dnsIps != null && dnsIps.size() > 0) {
            builder.append(", dnsIp:").append(dnsIps.toString());
        }
        builder.append(", code:").append(code);
        builder.append(", size:").append(size);
        if (remoteIps != null && remoteIps.size() > 1) {
            builder.append(", remoteIpList:").append(remoteIps.toString());
        } else if (!TextUtils.isEmpty(lastRemoteIp)) {
            builder.append(", lastRemoteIp:").append(lastRemoteIp);
        }
        builder.append(", port:").append(port);
        if (cdnIp != null) {
            builder.append(", cdnIp:").append(cdnIp);
        }
        if (cdnUserIp != null) {
            builder.append(", cdnUserIp:").append(cdnUserIp);
        }
        if (cacheStatus != null) {
            builder.append(", cacheStatus:").append(cacheStatus);
        }
        if (!TextUtils.isEmpty(protocol)) {
            builder.append(", protocol:").append(protocol);
        }
        if (!TextUtils.isEmpty(proxy)) {
            builder.append(", proxy:").append(proxy);
        }
        builder.append(", isReuseConn:").append(reuseConn);
        builder.append(", dns:").append(dns);
        builder.append(", connect:").append(connect);
        builder.append(", secureConnect:").append(secureConnect);
        builder.append(", latency:").append(latency);
        builder.append(", receive:").append(receive);
        builder.append(", call:").append(call);
        if (!TextUtils.isEmpty(connectError)) {
            builder.append(", connectE:").append(connectError);
        }
        if (firstFailedSecondReuse) {
            builder.append(", firstFailedSecondReuse");
        }
        if (!TextUtils.isEmpty(callError)) {
            builder.append(", callE:").append(callError);
        }

        builder.append("}");
        return builder.toString();
    }

    public void setCdnIp(@Nullable String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public void setCdnUserIp(@Nullable String cdnUserIp) {
        this.cdnUserIp = cdnUserIp;
    }

    /**
     * Accumulates, so two connectStart and updateConnect pairs with spans of 30 and 20 leave
     * connect at 50.
     */
    public void updateConnect(long now) {
        long elapsed = TimeUtil.elapsedMillisBetween(now, connectStart);
        connect += elapsed;
    }

    public void setConnectError(String connectError) {
        this.connectError = connectError;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    /**
     * Overwrites rather than accumulates, so only the last DNS span is kept.
     */
    public void updateDns(long cur) {
        dns = TimeUtil.elapsedMillisBetween(cur, dnsStart);
    }

    public void setDnsIps(@Nullable List<String> localAddr) {
        this.dnsIps = localAddr;
    }

    public void setDnsStart(long dnsStart) {
        this.dnsStart = dnsStart;
    }

    public void setPath(String realPath) {
        this.path = realPath;
    }

    /**
     * Measured from callStart rather than from a dispatch mark of its own, so it shares its start
     * with updateCall.
     */
    public void updateDispatch(long now) {
        dispatch = TimeUtil.elapsedMillisBetween(now, callStart);
    }

    public void setFirstFailedSecondReuse(boolean firstFailedSecondReuse) {
        this.firstFailedSecondReuse = firstFailedSecondReuse;
    }

    public void setCacheHit(boolean cacheHit) {
        this.cacheHit = cacheHit;
    }

    public void setLastRemoteIp(@Nullable String lastRemoteId) {
        this.lastRemoteIp = lastRemoteId;
    }

    public void updateLatency(long now) {
        latency = TimeUtil.elapsedMillisBetween(now, latencyStart);
    }

    public void setLatencyStart(long latencyStart) {
        this.latencyStart = latencyStart;
    }

    public void setCacheHost(@Nullable String cacheHost) {
        this.cacheHost = cacheHost;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(@Nullable String protocol) {
        this.protocol = protocol;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void updateReceive(long now) {
        receive = TimeUtil.elapsedMillisBetween(now, receiveStart);
    }

    public void setReceiveStart(long receiveStart) {
        this.receiveStart = receiveStart;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setReuseConn(boolean reuseConn) {
        this.reuseConn = reuseConn;
    }

    /**
     * Accumulates like updateConnect, so the spans of several handshakes add up.
     */
    public void updateSecureConnect(long now) {
        secureConnect += TimeUtil.elapsedMillisBetween(now, secureConnectStart);
    }

    public void setSecureConnectStart(long secureConnectStart) {
        this.secureConnectStart = secureConnectStart;
    }

    public long getCall() {
        return call;
    }

    public String getCallError() {
        return callError;
    }

    public long getConnect() {
        return connect;
    }

    public String getConnectError() {
        return connectError;
    }

    public long getDns() {
        return dns;
    }

    public String getPath() {
        return path;
    }

    @Nullable
    public String getLastRemoteIp() {
        return lastRemoteIp;
    }

    public String getNetLibrary() {
        return netLibrary;
    }

    public long getLatency() {
        return latency;
    }

    @Nullable
    public String getProtocol() {
        return protocol;
    }

    public String getProxy() {
        return proxy;
    }

    public long getReceive() {
        return receive;
    }

    public String getHost() {
        return host;
    }

    public int getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public long getSecureConnect() {
        return secureConnect;
    }

    @Nullable
    public String getCacheStatus() {
        return cacheStatus;
    }

    public long getDispatch() {
        return dispatch;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isReuseConn() {
        return reuseConn;
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    /**
     * Overwrites call with the span since callStart; updateDispatch uses the same start mark.
     */
    public void updateCall(long cur) {
        call = TimeUtil.elapsedMillisBetween(cur, callStart);
    }

    public void setCallError(String callError) {
        this.callError = callError;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public void setCacheStatus(@Nullable String cacheStatus) {
        this.cacheStatus = cacheStatus;
    }
}
