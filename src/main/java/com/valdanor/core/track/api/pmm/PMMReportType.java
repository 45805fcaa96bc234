package com.valdanor.core.track.api.pmm;

import androidx.annotation.NonNull;

/**
 * PMM 上报的种类：category 为大类（1 自定义，2 页面，3 错误，4 资源，5 接口），
 * type 为具体种类的编号（也作采样键），path 为上报接口的路径。
 */
public enum PMMReportType {
    CUSTOM_REPORT(1, 10001, "/api/pmm/defined"),
    APP_PAGE_REPORT(2, 20001, "/api/pmm/page"),
    WEB_PAGE_REPORT(2, 20002, "/api/pmm/page"),
    CUSTOM_ERROR_REPORT(3, 30001, "/api/pmm/error"),
    API_ERROR_REPORT(3, 30002, "/api/pmm/error"),
    RESOURCE_ERROR_REPORT(3, 30003, "/api/pmm/error"),
    FRONT_LOG_REPORT(3, 30004, "/api/pmm/front_log"),
    IMAGE_RESOURCE_REPORT(4, 40001, "/api/pmm/resource"),
    FILE_RESOURCE_REPORT(4, 40002, "/api/pmm/resource"),
    VIDEO_RESOURCE_REPORT(4, 40003, "/api/pmm/resource"),
    API_REPORT(5, 50001, "/api/pmm/api");

    private final int category;
    private final int type;
    @NonNull
    private final String path;

    PMMReportType(int category, int type, @NonNull String path) {
        this.category = category;
        this.type = type;
        this.path = path;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public String getPath() {
        return path;
    }
}
