package com.valdanor.pinduoduo.cmt_zeus.interceptor;

/**
 * 上报拦截器的种类；每种至多登记一个拦截器。
 */
public enum ZeusInterceptorType {
    COMMON
}
