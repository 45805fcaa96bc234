package com.valdanor.pinduoduo.arch.http.api;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.net_base.hera.model.NetworkOptExpModel;

/**
 * 一次接口请求在各环节的打点数据（时间为 elapsedRealtime 毫秒）。
 */
public class RequestDetailModel {
    /** 长连接预检查结束的时间 */
    public long LL_precheck_end_ts;
    /** 长连接发出请求的时间 */
    public long LL_send_ts;
    /** 长连接收到回包的时间 */
    public long LL_resp_ts;
    /** 是否尝试了长连接 */
    public boolean and_try_titan_link;
    /** 请求已由长连接发出，可上报接口监控 */
    public boolean and_LL_can_report_pmm;
    @Nullable
    public NetworkOptExpModel networkOptExpModel;
}
