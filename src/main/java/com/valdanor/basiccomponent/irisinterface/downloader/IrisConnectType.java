package com.valdanor.basiccomponent.irisinterface.downloader;

/**
 * 下载使用的连接方式。
 */
public enum IrisConnectType {
    OKHTTP,
    CDN
}
