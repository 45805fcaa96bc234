package com.valdanor.pinduoduo.pmm.interceptor;

/**
 * PMM 上报拦截器的种类；每种至多登记一个拦截器。
 */
public enum PMMInterceptorType {
    COMMON("common");

    private final String desc;

    PMMInterceptorType(String desc) {
        this.desc = desc;
    }

    /**
     * The name the interceptor white list of the report config uses.
     */
    public String getDesc() {
        return desc;
    }
}
