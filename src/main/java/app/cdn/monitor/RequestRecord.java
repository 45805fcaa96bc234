/*
 * Snapshot of one request's outcome: times, domain, address, success flag, byte count, status,
 * error, protocol, network type, every tried IP and a list of FetchDetail traces. One constructor
 * takes every value directly and leaves source null; the other reads the start time, error code
 * and exception from a FetchTask.Attempt and keeps that attempt in source. Only tag and source can
 * change after construction.
 */
package app.cdn.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn3.TimeUtil;
import cdn.FetchTask;

import java.util.List;

public class RequestRecord {

    /**
     * 请求开始的时间
     */
    public final long startTime;

    /**
     * 请求结束的时间
     */
    public final long endTime;

    /**
     * 本次请求访问的域名
     */
    public final String domain;

    /**
     * 本次请求访问的IP地址
     */
    public final String ip;

    /**
     * 本次请求是否成功，true代表成功，false代表失败
     */
    public final boolean success;

    /**
     * 入参：本次请求的字节数
     */
    public final long bytes;

    /**
     * 本次请求的响应码
     */
    public final int statusCode;

    /**
     * 错误码
     */
    public final int errorCode;

    /**
     * 本次请求的协议
     */
    public final String protocol;

    /**
     * 客户端的网络类型
     */
    public final String networkType;

    public String tag;

    /**
     * 异常
     */
    @Nullable
    public final Exception exception;

    /**
     * IP列表
     */
    @NonNull
    public final List<String> ips;

    /**
     * 链路追踪信息
     */
    @Nullable
    public final List<FetchDetail> traces;

    public FetchTask.Attempt source;

    /**
     * Both start and end pass through TimeUtil.elapsedMillisSince, so the fields hold that
     * conversion's result rather than the raw arguments. record becomes traces and may be null,
     * and ips is annotated non-null but not checked here.
     */
    public RequestRecord(long start, long end, String domain, String ip,
                         boolean success, long bytes, int statusCode, String protocol,
                         String networkType, int errorCode, @Nullable Exception exception,
                         @Nullable List<FetchDetail> record, @NonNull List<String> ips,
                         @NonNull String tag) {
        this.startTime = TimeUtil.elapsedMillisSince(start);
        this.endTime = TimeUtil.elapsedMillisSince(end);
        this.domain = domain;
        this.ip = ip;
        this.success = success;
        this.bytes = bytes;
        this.statusCode = statusCode;
        this.protocol = protocol;
        this.networkType = networkType;
        this.errorCode = errorCode;
        this.exception = exception;
        this.traces = record;
        this.ips = ips;
        this.tag = tag;
    }

    /**
     * startTime is source.getElapsed() as returned, with no conversion, unlike endTime. errorCode
     * is filled from source.getStatusCode(), and the boolean named code becomes success. Argument
     * order differs from the first constructor: no start time is passed, and tag comes before
     * source.
     */
    public RequestRecord(long end, String domain, String ip, boolean code, long bytes, int statusCode, String protocol, String connectType, @NonNull List<FetchDetail> traces, @NonNull List<String> ips, @NonNull String tag, @NonNull FetchTask.Attempt source) {
        this.startTime = source.getElapsed();
        this.endTime = TimeUtil.elapsedMillisSince(end);
        this.domain = domain;
        this.ip = ip;
        this.success = code;
        this.bytes = bytes;
        this.statusCode = statusCode;
        this.protocol = protocol;
        this.networkType = connectType;
        this.ips = ips;
        this.tag = tag;
        this.errorCode = source.getStatusCode();
        this.exception = source.getError();
        this.traces = traces;
        this.source = source;
    }
}
