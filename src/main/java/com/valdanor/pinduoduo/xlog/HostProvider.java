package com.valdanor.pinduoduo.xlog;

import androidx.annotation.NonNull;

/**
 * 日志上传与上报所用的域名。
 */
public interface HostProvider {
    @NonNull
    String getLogUploadHost();

    @NonNull
    String getReportHost();
}
